/*
 * Stand-in for mobile-ffmpeg's Config (see FFmpeg.java for why): the success code and the global
 * statistics callback.
 */
package com.arthenica.mobileffmpeg;

/**
 * Holds only these members, unlike the library's Config, which also has RETURN_CODE_CANCEL and a
 * log callback.
 */
public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
