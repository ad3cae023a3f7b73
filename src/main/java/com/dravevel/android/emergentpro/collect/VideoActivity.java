/*
 * Full-screen screen that, as soon as it is created, launches the system video-capture intent
 * aimed at a fresh .mp4 file and then plays the result back in a VideoView. onCreate has to call
 * initView, initPath and initVideo in that order, because initPath creates the file and sets uri,
 * which the capture intent then hands to the camera app as its output. onActivityResult picks the
 * clip to play. onPause and onResume keep the playback position in progress across interruptions.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.dravevel.emergent.R;

import java.io.File;
import java.io.IOException;

import z.com.basic.Log;
import z.com.systemutils.BaseActivity;

public class VideoActivity extends BaseActivity{
	private VideoView videoView;
	private MediaController mediaController;
	private Button btnRadiuo;
	private Button btnRecord;
	private File path;
	private File filePath;
	private Uri uri=null;
	private int progress=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("跳转");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,        //全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vedio);
		initView();
		initPath();
		initVideo();
	}
	public void initView(){
		
		videoView=(VideoView) findViewById(R.id.videoView);
		btnRadiuo=(Button) findViewById(R.id.btnRadiuo);
		btnRecord=(Button) findViewById(R.id.btnRecord);
		

	}
	public void initVideo(){
		Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 1 asks the camera app for its high-quality recording; 0 would ask for low
		// quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// onActivityResult does not check request code 0, so any result that arrives is treated as
		// this capture.
		startActivityForResult(intent, 0);
		
	}
	
	public void initPath(){
		boolean sdcardExit=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdcardExit){
			// With external storage mounted, recordings go to data/files under its root. mkdirs
			// creates any missing folders and only returns false if they already exist.
			filePath=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/files/");
			filePath.mkdirs();
		}else{
			filePath=getCacheDir();
		}
		
		try {
			// createTempFile puts a generated part between the prefix and the suffix, giving a
			// name like recording<digits>.mp4, so each launch gets a new file and never overwrites
			// an earlier one.
			path=File.createTempFile("recording",".mp4",filePath);
			Log.e("文件"+path.toString());
			uri=Uri.fromFile(path);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both buttons are hidden once any result arrives, leaving only the video and its
		// controller.
		btnRadiuo.setVisibility(View.GONE);
		btnRecord.setVisibility(View.GONE);
		mediaController=new MediaController(this);
		videoView.setMediaController(mediaController);
		// A cancel returns no video. A camera app that writes to EXTRA_OUTPUT may return no Uri; the
		// video is then in the file of uri.
		String path=data!=null&&data.getData()!=null?data.getData().toString():resultCode==RESULT_OK&&uri!=null?uri.toString():null;
		if(path!=null){
			videoView.setVideoPath(path);
		}	
		// start runs even when path is null; in that case no source has been set.
		videoView.requestFocus();
		videoView.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the position in milliseconds so that onResume can continue from it.
		progress=videoView.getCurrentPosition();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate and after onActivityResult. progress is then 0 or the
		// saved position, so playback restarts there.
		videoView.seekTo(progress);
		videoView.start();
	}
	
}
