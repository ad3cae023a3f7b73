/*
 * Puts one drawable on a TextView at the side picked by a position code.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** 图片 */
public class BitmapHelper {

	/** 给文字控件设置图标，position：0x64左，0x65右，0x66上，0x67下 */
	public static void setViewDrawable(Context context, int drawableRes, TextView view, int position) {
		Drawable d = context.getResources().getDrawable(drawableRes);
		// The arguments go left, top, right, bottom, so 0x66 puts the icon on top, and any unknown
		// code clears all four sides.
		view.setCompoundDrawablesWithIntrinsicBounds(position == 0x64 ? d : null, position == 0x66 ? d : null,
				position == 0x65 ? d : null, position == 0x67 ? d : null);
	}
}
