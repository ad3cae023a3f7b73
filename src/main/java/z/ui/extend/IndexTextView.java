/*
 * A TextView carrying an int that callers set and read back; it starts at 0, and the view itself
 * never reads it.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 记住所在位置的TextView */
public class IndexTextView extends TextView {

	private int index;

	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
