/*
 * Runs the given provider's decodeLoop on whatever thread executes this task.
 */
package com.quatano.player;

class MtsTask implements Runnable {
    final MtsDataProvider provider;

    MtsTask(MtsDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.decodeLoop();
    }
}
