/*
 * Runs the given provider's getImage on whatever thread executes this task.
 */
package com.quatano.player;

class UniversalTask implements Runnable {
    final UniversalDataProvider provider;

    UniversalTask(UniversalDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.getImage();
    }
}
