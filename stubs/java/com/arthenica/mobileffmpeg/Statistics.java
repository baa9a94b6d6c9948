/*
 * Stand-in for mobile-ffmpeg's Statistics (see FFmpeg.java for why): the position ffmpeg has
 * reached, in milliseconds.
 */
package com.arthenica.mobileffmpeg;

/**
 * Carries only the time, unlike the library's Statistics, which also reports frame count, size,
 * bitrate and speed.
 */
public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
