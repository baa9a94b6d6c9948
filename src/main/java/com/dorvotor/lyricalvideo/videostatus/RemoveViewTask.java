/*
 * Detaches the listener's image view from the listener's layout when run on the main looper.
 */
package com.dorvotor.lyricalvideo.videostatus;

class RemoveViewTask implements Runnable {
    final FadeOutListener fadeOutListener;

    RemoveViewTask(FadeOutListener listener) {
        this.fadeOutListener = listener;
    }

    @Override
    public void run() {
        this.fadeOutListener.layout.removeView(this.fadeOutListener.view);
    }
}
