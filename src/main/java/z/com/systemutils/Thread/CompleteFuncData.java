/*
 * Main-thread callback that receives the AsynPost result string.
 */
package z.com.systemutils.Thread;

/**
 * 请求完成回调(主线程)：请求结果，"2"为无网络，"3"为无可用结果
 */
public interface CompleteFuncData {
	void success(String result);
}
