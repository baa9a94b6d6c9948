package com.dorvotor.lyricalvideo.model;

/**
 * The "AppUpdate" part of getAppInfo. No member of it is read.
 */
public class AppUpdate {
}
