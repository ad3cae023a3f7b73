/*
 * Shows a live camera stream in a VideoView that fills the screen width, using the full display
 * height in landscape and a 4:3 height in portrait. onCreate picks the data provider from the
 * isDirect extra, builds the player hidden, and calls startPlay, which runs player.play on a
 * daemon thread. Player status callbacks and play failures become message codes posted to handler.
 * The handler updates the loading text on the UI thread, swaps the loading panel and the player,
 * and calls startPlay again after timeouts and disconnects.
 */
package com.dravevel.android.emergentpro.vedio;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.quatano.player.IDataProvider;
import com.quatano.player.IPlayerListener;
import com.quatano.player.MtsDataProvider;
import com.quatano.player.Player;
import com.quatano.player.PlayerStatus;
import com.quatano.player.StreamType;
import com.quatano.player.UniversalDataProvider;
import com.quatano.player.VideoView;
import com.dravevel.android.emergentpro.common.Global;

import z.com.basic.ShowToast;

public class VideoActivity extends Activity {
    private LinearLayout ll;
    private Player player;
    private String mediaUrl;
    private int w, h;
    private Display display;
    private Thread workThread;
    //状态信息
    private final int DIS_CONNECTED = 100;
    private final int CONNECTED = 101;
    private final int FPS = 102;
    private final int TIMEOUT = 103;
    private final int OPEN_FAILED = 104;
    private final int STRING_MSG = 105;
    private final int HIDE_PROGRESS = 106;
    private final int SHOW_MSG = 107;
    private final int PTZ = 108;

    private LinearLayout ll_loading;
    private TextView tv_loadMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        boolean isDirect = getIntent().getBooleanExtra("isDirect", false);

        mediaUrl = getIntent().getStringExtra("mediaUrl");
        setTitle(getIntent().getStringExtra("camName"));

        ll = (LinearLayout) findViewById(R.id.ll);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        tv_loadMsg = (TextView) findViewById(R.id.tv_loadMsg);

        display = this.getWindowManager().getDefaultDisplay();
        w = display.getWidth();
        // In portrait the height is three quarters of the width with integer division, e.g. a
        // width of 1080 gives 1080 * 3 / 4 = 810; in landscape the whole display height is used.
        // These field values are the size passed to every play call.
        h = isLandscape() ? display.getHeight() : display.getWidth() * 3 / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

		 /* 通过IDataProvider来获取底层数据。
		 当然你也可以实现IDataProvider接口来获取你自己的数据源*/
        if (isDirect)
            dataProvider = new MtsDataProvider();
        else
            dataProvider = new UniversalDataProvider(Global.androidClient);

		/*
		 * 实例化播放器,该构造函数需要五个参数
		 * 1) Context
		 * 2) IDataProvider
		 * 3) IPlayerListener
		 * 4)播放控件的宽度
		 * 5)播放控件的高度
		 */
        player = new VideoView(this, dataProvider, playerListener, w, h);
        player.setKeepScreenOn(true);
        // The player starts hidden behind the loading panel; only HIDE_PROGRESS, posted after a
        // ReqSuccessed status, makes it visible.
        player.setVisibility(View.GONE);

        ll.addView(player, params);

        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        startPlay();
    }

    /**
     * Each call starts a fresh thread and overwrites workThread, so only the newest thread is
     * referenced. play runs on that worker thread rather than the UI thread, and its false result
     * triggers the retry below.
     */
    private void startPlay() {
        // 播放失败时在新线程中自动重试
        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed play recurses straight into startPlay with no delay or limit, so an
                // address that never opens spins up threads without pause until the page is destroyed.
                if (!isDestroyed() && !player.play(mediaUrl, w, h, StreamType.Auto)) {
                    // Views are changed only through handler because this code runs on the worker
                    // thread.
                    handler.sendMessage(handler.obtainMessage(STRING_MSG, "播放出错，自动重连中..."));
                    handler.sendEmptyMessage(OPEN_FAILED);
                    startPlay();
                }
            }
        });
        workThread.setDaemon(true);
        workThread.start();
    }

    //捕抓状态信息
    IPlayerListener playerListener = new IPlayerListener() {
        // Callbacks go to handler rather than touching views, so they work from whatever thread
        // the player reports on. Timeout and ReqFailed restart playback at once from the callback,
        // while ReqSuccessed hides the loading panel 800 ms later.
        @Override
        public void onStatus(PlayerStatus status, Object info) {
            switch (status) {
                case DisConnected:
                    handler.sendEmptyMessage(DIS_CONNECTED); //中断连接
                    break;
                case Connected:
                    handler.sendEmptyMessage(CONNECTED); //连接成功
                    break;
                case ReqSuccessed:
                    handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 800); //请求播放成功并返回参数
                    break;
                case Timeout:
                    handler.sendMessage(handler.obtainMessage(STRING_MSG, "请求数据超时，自动重连中..."));//连接超时
                    startPlay();
                    break;
                case ReqFailed:
                    handler.sendMessage(handler.obtainMessage(STRING_MSG, "请求播放出错，自动重连中..."));//请求播放出错
                    startPlay();
                    break;
                case Fps: // 帧率返回值
                    handler.sendMessage(handler.obtainMessage(FPS, info));
                    break;
                case Msg: //播放器返回的信息
                    // A null info becomes an empty string so the handler always has an object to
                    // call toString on.
                    handler.sendMessage(handler.obtainMessage(STRING_MSG, info != null ? info.toString() : ""));
                    break;
            }
        }
    };

    /**
     * Created while the activity is built on the main thread, so it uses the main looper and
     * handleMessage may change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PTZ:
                    if (player != null)
                        player.ptz(msg.obj.toString());
                    break;
                case FPS:
                    int fps = (Integer) msg.obj;
                    break;
                case OPEN_FAILED:

                    break;
                case TIMEOUT:
                    tv_loadMsg.setText("连接播放超时，自动重连中...");
                    startPlay();
                    break;
                // A disconnect puts the loading panel back over the player and starts a new play
                // thread; the panel stays until the next ReqSuccessed status.
                case DIS_CONNECTED:
                    showProgress();
                    tv_loadMsg.setText("连接断开，自动重连中...");
                    startPlay();
                    break;
                case CONNECTED:
                    tv_loadMsg.setText("连接成功");
                    break;
                case SHOW_MSG:
                    ShowToast.showText(msg.obj.toString());
                    break;
                case STRING_MSG:
                    tv_loadMsg.setText(msg.obj.toString());
                    break;
                case HIDE_PROGRESS:
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * showProgress and hideProgress keep exactly one of the loading panel and the player visible.
     */
    private void showProgress() {
        ll_loading.setVisibility(View.VISIBLE);
        if (player != null)
            player.setVisibility(View.GONE);
    }

    private void hideProgress() {
        ll_loading.setVisibility(View.GONE);
        if (player != null)
            player.setVisibility(View.VISIBLE);
    }

    /**
     * Assigned in onCreate; this null initializer runs when the activity object is built, before
     * onCreate, so it does not undo that assignment.
     */
    private IDataProvider dataProvider = null;

    /**
     * Resets the provider's buffered frames, then removes and re-adds the player with a size
     * recomputed by the same rule as onCreate and passes it to setShowSize. The local w and h
     * shadow the fields, so startPlay keeps passing the size from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dataProvider != null)
            dataProvider.resetFrames();

        if (player != null) {
            display = this.getWindowManager().getDefaultDisplay();
            ll.removeView(player);
            int w, h;
            if (isLandscape()) {
                w = display.getWidth();
                h = display.getHeight();
            } else {
                w = display.getWidth();
                //竖屏高度四分之三的比例显示
                h = display.getWidth() * 3 / 4;
            }
            ll.addView(player, new LinearLayout.LayoutParams(w, h));
            player.setShowSize(w, h);
            player.postInvalidate();
        }
    }

    /**
     * Any orientation other than landscape, including an undefined one, is treated as portrait.
     */
    private boolean isLandscape() {
        //判断屏幕方向是横屏还是竖屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player; retry threads already running are not interrupted here, but they no
        // longer play or retry once the page is destroyed.
        if (player != null)
            player.stop();//当播放界面被销毁时，请确保调用player.stop方法。
    }

}
