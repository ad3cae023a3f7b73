/*
 * Android view base for stream players, which supply the current frame, start and stop playback
 * from a URL with a size and stream type, change the display size and forward PTZ commands.
 */
package com.quatano.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public abstract class Player extends View
{

	public Player(Context context)
    {
	    super(context);
    }

	public abstract Bitmap getBitmap();

	public abstract boolean play(final String streamUrl, final int videoWidth, final int videoHigh,
			final StreamType streamType);

	public abstract void stop();

	public abstract void setShowSize(int width, int height);

	public abstract void ptz(final String redirect);
}
