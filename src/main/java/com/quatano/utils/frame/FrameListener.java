/*
 * Receives each Frame that FragmentAssembler completes.
 */
package com.quatano.utils.frame;

public interface FrameListener {
    void onFrame(Frame frame);
}
