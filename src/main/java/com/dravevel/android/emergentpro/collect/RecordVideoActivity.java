/*
 * Records a short video through WXLikeVideoRecorder over a camera preview, output at 320 by 240.
 * Pressing start posts message 3 after 300 ms, and the handler then starts the recorder and the
 * chronometer. Pressing finish posts message 4, which stops recording and shows the cancel and
 * confirm buttons. Confirm returns the file path as the "path" extra with result code 1, while a
 * confirmed cancel deletes the file. Back, confirmed cancel and any pause all go through onPause,
 * which stops the recorder, releases the camera and finishes, so the screen never resumes.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dravevel.emergent.R;

import sz.itguy.utils.FileUtil;
import sz.itguy.wxlikevideo.camera.CameraHelper;
import sz.itguy.wxlikevideo.recorder.WXLikeVideoRecorder;
import sz.itguy.wxlikevideo.views.CameraPreviewView;

import z.com.basic.ShowToast;

/**
 简单录制视频界面
 */
public class RecordVideoActivity extends Activity implements View.OnClickListener {
    private static final float RATIO = 4f / 3f; // 预览画面宽高比例 4/3
    /**
     * Output size passed to the recorder in initCamera.
     */
    private static final int OUTPUT_WIDTH = 320;
    private static final int OUTPUT_HEIGHT = 240;

    private static final int CANCEL_RECORD_OFFSET = -100;

    private Camera mCamera;
    private WXLikeVideoRecorder mRecorder;
    private boolean recordFinish;
    private Button button_start, button_finish;
    private Button recorder_cancele, recorder_finish;
    private String videoPath;
    private Handler mHandler;
    private boolean isCancelRecord = false;
    private float mDownX;
    private float mDownY;

    private TextView stateTextView;
    private Chronometer timer;

    private void initHandler() {
        // Created during onCreate on the main thread, so messages run there and may update views.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        // Cleared at each start; stopRecord deletes the file instead of returning
                        // it only while this is true.
                        isCancelRecord = false;
                        startRecord();
                        stateTextView.setText("你的视屏正在拍摄中...");
                        button_start.setVisibility(View.GONE);
                        button_finish.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.VISIBLE);
                        // The base is set to now so the chronometer counts from zero.
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.start();
                        break;
                    case 4:
                        // The file is kept here; the confirm button later calls stopRecord to read
                        // its path.
                        mRecorder.stopRecording();
                        stateTextView.setText("拍摄完成");
                        button_finish.setText("");
                        // Disabling the finish button keeps message 4 from being sent twice.
                        button_finish.setEnabled(false);
                        recorder_cancele.setVisibility(View.VISIBLE);
                        recorder_finish.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.VISIBLE);
                        timer.stop();
                        break;
                }
                super.dispatchMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordvideo);
        initView();
        // Runs after setContentView and initView because it looks up the preview view.
        initCamera();
        initHandler();
    }

    private void initView() {
        stateTextView = (TextView) this.findViewById(R.id.recorder_surface_state);
        timer = (Chronometer) this.findViewById(R.id.chronometer);
        this.registerForContextMenu(timer);
        button_start = (Button) this.findViewById(R.id.button_start);
        button_finish = (Button) this.findViewById(R.id.button_finish);
        recorder_cancele = (Button) this.findViewById(R.id.recorder_cancele);
        recorder_finish = (Button) this.findViewById(R.id.recorder_finish);
        button_start.setOnClickListener(this);
        button_finish.setOnClickListener(this);
        recorder_finish.setOnClickListener(this);
        recorder_cancele.setOnClickListener(this);
    }

    private void initCamera() {
        int defaultCameraId = CameraHelper.getDefaultCameraID();
        mCamera = CameraHelper.getCameraInstance(defaultCameraId);
        // If the camera cannot be opened, the activity finishes and mRecorder stays null, which
        // onPause checks.
        if (mCamera == null) {
            Toast.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mRecorder = new WXLikeVideoRecorder(this, "/cn.itguy.recordvideodemo/Media");
            mRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);
            CameraPreviewView mPreview = (CameraPreviewView) this.findViewById(R.id.camera_preview);
            mPreview.setCamera(mCamera, defaultCameraId);
            mRecorder.setCameraPreviewView(mPreview);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder != null) {
            // Read before stopping, since stopping ends the recording: a clip interrupted while
            // recording is deleted, while one already stopped by message 4 is kept.
            boolean isRecording = mRecorder.isRecording();
            mRecorder.stopRecording();
            if (isRecording) {
                FileUtil.deleteFile(mRecorder.getFilePath());
            }
        }
        releaseCamera();
        finish();
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared and the preview stopped before release; mCamera is set to
            // null so a second onPause from back or cancel does not release it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }

    // 开始录制
    private void startRecord() {
        // A second start while recording only shows a toast.
        if (mRecorder.isRecording()) {
            ShowToast.showText("正在录制中…");
        } else if (prepareVideoRecorder()) {
            boolean recordStart = mRecorder.startRecording();
            if (!recordStart) {
                ShowToast.showText("录制失败…");
            }
        }
    }

    private boolean prepareVideoRecorder() {
        boolean isPrepared = false;
        // The only precondition checked is a mounted SD card.
        if (!FileUtil.isSDCardMounted()) {
            ShowToast.showText("SD卡不可用！");
        } else {
            isPrepared = true;
        }
        return isPrepared;
    }

    // 停止录制
    private void stopRecord() {
        mRecorder.stopRecording();
        videoPath = mRecorder.getFilePath();
        // The path is null-checked so nothing is deleted or returned when no file exists.
        if (videoPath != null) {
            if (isCancelRecord) {
                FileUtil.deleteFile(videoPath);
            } else {
                setreturnData();
            }
        }
    }

    /**
     * 返回数据
     */
    private void setreturnData() {

        try {
            // The later setResult(1, intent) replaces this RESULT_OK, so the caller receives code
            // 1 with the path extra.
            setActivityResult();
            Intent intent = new Intent();
            intent.putExtra("path", videoPath);
            setResult(1, intent);
            finish();
            this.onDestroy();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            finish();
        }
    }

    private void setActivityResult() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recorder_cancele://取消
                showCancellDialog();
                break;
            case R.id.recorder_finish://完成
                stopRecord();
                break;
            case R.id.button_start:
                // Recording begins 300 ms after the tap, through message 3.
                mHandler.sendEmptyMessageDelayed(3, 300);
                break;
            case R.id.button_finish:
                mHandler.sendEmptyMessage(4);
                break;
        }
    }

    /**
     * 显示取消选择弹框
     */
    private void showCancellDialog() {
        // A reply with what equal to 1 deletes the recorded file, then runs onPause, which closes
        // the screen.
        Utilyan.showDialog(this, "提示", "确定要放弃本次拍摄吗？", 2, new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 1) {
                    FileUtil.deleteFile(mRecorder.getFilePath());
                    onPause();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it goes through onPause, so an unfinished recording is deleted
        // and the activity closes.
        onPause();
    }
}
