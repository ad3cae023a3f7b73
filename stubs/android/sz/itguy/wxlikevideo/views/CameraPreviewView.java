package sz.itguy.wxlikevideo.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 微信式小视频录制库 wxlikevideo 的替身（stand-in for sz.itguy.wxlikevideo.views.CameraPreviewView）：显示相机预览的
 * SurfaceView，画面就绪后开始预览；录制器从这里取相机。
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;

	public CameraPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera, int cameraId) {
		mCamera = camera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
