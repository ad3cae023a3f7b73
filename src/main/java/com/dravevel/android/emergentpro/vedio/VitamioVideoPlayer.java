package com.dravevel.android.emergentpro.vedio;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;

public class VitamioVideoPlayer extends Activity {
    private VideoView mVideoView;
    private TextView downloadRateView, loadRateView;
    private ImageView mBackBtn;
    private String path;//要播放的视频的地址
    private TextView tvFasnet;
    private ImageView ivLoading;
    private AnimationDrawable animationDrawable;//帧动画
    boolean ifUpdate;

    private CountTime countTime = null;

    protected static final String TAG = "VitamioVideoPlayer";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        //检查是否初始化（结果未使用）
        Vitamio.isInitialized(this);
        //加载布局
        setContentView(R.layout.activity_vitamio_player);
        tvFasnet = (TextView) findViewById(R.id.tv_vedio_fasnet);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadRateView = (TextView) findViewById(R.id.load_rate);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        //播放调用方法
        playfunction();
    }


    /**
     * The countdown is created before the address check but started only after setVideoPath, so a
     * rejected address closes the page with no timer running.
     */
    void playfunction() {

        countTime = new CountTime(9000, 1000);

        ivLoading = (ImageView) findViewById(R.id.iv_video_loading);
        ivLoading.setImageResource(R.drawable.loading_video);
        // The cast means the loading_video resource must be an animation drawable, or this line
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();

        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setVideoLayout(2, 0);
        path = "http://" + getIntent().getStringExtra("videoPath");
        if (!HelpUtils.isnotNull(path)) {
            ShowToast.showText("播放地址无效，暂无法观看");
            finish();
        } else {
            mVideoView.setVideoPath(path);//设置视频播放路径
            countTime.start();

            mVideoView.requestFocus();
            mVideoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Hides the dialog once the stream is ready; onDestroy hides it too,
                            // covering pages closed before preparation.
                            ShowCountdownDialog.hideDialog();
                            mediaPlayer.setPlaybackSpeed(1.0f);
                        }
                    });

            // 接收视频的加载速度和下载速度
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "当前播放情况：" + what);
                    switch (what) {
                        // Only a playing video is paused, so a buffering start before playback
                        // leaves the state alone. Both rate fields are cleared so old figures are
                        // not shown while buffering.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            // 开始缓存，暂停播放
                            if (mVideoView.isPlaying()) {
                                mVideoView.pause();
                                ivLoading.setVisibility(View.VISIBLE);
                                downloadRateView.setText("");
                                loadRateView.setText("");
                                downloadRateView.setVisibility(View.VISIBLE);
                                loadRateView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            // 缓存完成，继续播放
                            mVideoView.start();
                            ivLoading.setVisibility(View.GONE);
                            downloadRateView.setVisibility(View.GONE);
                            loadRateView.setVisibility(View.GONE);
                            break;
                        case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                            // 显示 下载速度
                            downloadRateView.setText(extra + "kb/s" + "  ");
                            break;
                        case 704:
                            // 已开始播放，取消超时倒计时
                            if (countTime != null) {
                                countTime.cancel();
                                // Nulling countTime after cancel makes a later 704 skip the
                                // cancel.
                                countTime = null;
                            }
                            break;
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning true marks the error handled after the page has been asked to finish.
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ShowToast.showText("对不起，该监控暂时无法播放");
                    finish();
                    return true;
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onDestroy() {
        ShowCountdownDialog.hideDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.setVideoLayout(2, 0);
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            mVideoView.setVideoLayout(2, 0);
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    /**
     * 任意按键事件都会停止视频播放并关闭页面
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, lands here. stopPlayback runs on a new thread while finish
        // is called at once without waiting for it, and the event still goes on to super
        // afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.destroyDrawingCache();
            }
        }).start();
        finish();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("-----------------", "1重新回到播放视屏界面");
    }

    //　倒计时，超时未开始播放则关闭页面
    public class CountTime extends CountDownTimer {
        /**
         * Counts down millisInFuture in steps of countDownInterval. playfunction passes 9000 and
         * 1000, so onFinish fires nine seconds after start unless info 704 cancels it first.
         */
        public CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Uses the same stop-and-close sequence as dispatchKeyEvent and runs only if the timer was
         * not cancelled.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mVideoView.stopPlayback();
                    mVideoView.destroyDrawingCache();
                }
            }).start();
            finish();
        }

        /**
         * Ticks need no action; only expiry matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
