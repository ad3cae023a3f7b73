/*
 * Callback that receives one decoded picture as a Bitmap along with its dimensions.
 */
package com.quatano.player;

import android.graphics.Bitmap;

public interface VideoListener {
    void onVideo(Bitmap bmp, int width, int height);
}
