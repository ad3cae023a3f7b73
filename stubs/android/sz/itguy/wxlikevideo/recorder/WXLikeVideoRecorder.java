package sz.itguy.wxlikevideo.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

/**
 * 微信式小视频录制库 wxlikevideo 的替身（stand-in for sz.itguy.wxlikevideo.recorder.WXLikeVideoRecorder）：
 * 真库把相机画面编码成 mp4；替身不编码，录制时在 SD 卡的 folder 目录下写一个文件：先写一行头
 * "Y8 宽x高"，再把录制期间相机送来的每一帧的亮度平面缩到输出尺寸写入（相机画面只有真机才有）。
 */
public class WXLikeVideoRecorder implements Camera.PreviewCallback {
	private final String mFolder;
	private int mOutputWidth = 320;
	private int mOutputHeight = 240;
	private CameraPreviewView mPreviewView;
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private FileOutputStream mOut;
	private String mFilePath;

	public WXLikeVideoRecorder(Context context, String folder) {
		mFolder = folder;
	}

	public void setOutputSize(int width, int height) {
		mOutputWidth = width;
		mOutputHeight = height;
	}

	public void setCameraPreviewView(CameraPreviewView view) {
		mPreviewView = view;
	}

	public boolean isRecording() {
		return mOut != null;
	}

	/** @return 是否开始录制；目录建不了或文件写不了时为 false */
	public boolean startRecording() {
		File dir = new File(Environment.getExternalStorageDirectory(), mFolder);
		File file = new File(dir, System.currentTimeMillis() + ".mp4");
		try {
			if (!dir.isDirectory() && !dir.mkdirs()) {
				return false;
			}
			mOut = new FileOutputStream(file);
			mOut.write(("Y8 " + mOutputWidth + "x" + mOutputHeight + "\n").getBytes());
		} catch (IOException e) {
			stopRecording();
			return false;
		}
		mFilePath = file.getAbsolutePath();
		mCamera = mPreviewView.getCamera();
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mCamera.setPreviewCallback(this);
		return true;
	}

	/** 预览帧是 NV21：前 宽×高 字节是亮度平面，按最近邻缩到输出尺寸 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mOut == null) {
			return;
		}
		byte[] frame = new byte[mOutputWidth * mOutputHeight];
		for (int y = 0; y < mOutputHeight; y++) {
			for (int x = 0; x < mOutputWidth; x++) {
				frame[y * mOutputWidth + x] = data[y * mPreviewSize.height / mOutputHeight * mPreviewSize.width + x * mPreviewSize.width / mOutputWidth];
			}
		}
		try {
			mOut.write(frame);
		} catch (IOException e) {
			stopRecording();
		}
	}

	/** 可重复调用 */
	public void stopRecording() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera = null;
		}
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOut = null;
		}
	}

	/** @return 最近一次录制的文件路径，还没录过时为 null */
	public String getFilePath() {
		return mFilePath;
	}
}
