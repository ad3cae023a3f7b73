package sz.itguy.wxlikevideo.camera;

import android.hardware.Camera;

/**
 * 微信式小视频录制库 wxlikevideo 的替身（stand-in for sz.itguy.wxlikevideo.camera.CameraHelper）：选择并打开相机。
 */
public class CameraHelper {

	/** @return 后置相机的编号，没有后置相机时为 -1 */
	public static int getDefaultCameraID() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return -1;
	}

	/** @return 打开的相机，打不开（没有该相机或被占用）时为 null */
	public static Camera getCameraInstance(int cameraId) {
		if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
			return null;
		}
		try {
			return Camera.open(cameraId);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
