/*
 * Main-thread callback that receives the AsynPostFiles upload result string.
 */
package z.com.systemutils.Thread;

/**
 * 文件上传完成回调(主线程)：服务器返回内容，"2"为无网络，"3"为无可用结果
 */
public interface UploadImageListener {
	void uploadImageSuccess(String result);
}
