/*
 * Stand-in for mobile-ffmpeg's StatisticsCallback (see FFmpeg.java for why); called on the
 * execution's background thread.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
