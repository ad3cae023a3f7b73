package com.dravevel.android.emergentpro.collect;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.dravevel.emergent.R;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

public class PlayVideoActivity extends BaseActivity {
    private VideoView videoView;
    private int progress = 0;
    private MediaController mediaController;
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // setContent.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContent(R.layout.activity_play_vedio);
        setBaseInfo("视频播放", true, "", null);
        initView();
        initData();
    }

    public void initView() {
        videoView = (VideoView) findViewById(R.id.play_video);
    }

    public void initData() {
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e("what = " + what + "    extra = " + extra);
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    ShowCountdownDialog.hideDialog();
                }
                // Returning false leaves the info event marked as not handled here.
                return false;
            }
        });
        filePath = getIntent().getStringExtra("path");
        if (HelpUtils.isnotNull(filePath)) {
            if (filePath.startsWith("http://")) { //网络路径
                ShowCountdownDialog.showDialog(this, "视频加载中...", "视频加载出错，请稍后重试！", 30);
                Uri uri = Uri.parse(filePath);
                videoView.setVideoURI(uri);
                videoView.requestFocus();
                videoView.start();
            } else {
                videoView.setVideoPath(filePath);
                videoView.requestFocus();
                videoView.start();
            }
        } else {
            ShowToast.showText("视频损坏，请检查");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position in milliseconds, read before the view stops so onResume can continue from it.
        progress = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when progress is still 0, so playback then
        // starts from the beginning.
        videoView.seekTo(progress);
        videoView.start();
    }
}
