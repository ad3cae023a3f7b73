/*
 * Handler that calls its listener once for each message it receives.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Message;

/** 看大图页删除图片后发来消息，转给监听 */
public class ZHandler extends Handler {

	private final LookMulPicsdeleteListener listener;

	public ZHandler(LookMulPicsdeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message's contents are ignored, and any message triggers the callback.
		listener.lookdeleteMulpicsuccess();
	}
}
