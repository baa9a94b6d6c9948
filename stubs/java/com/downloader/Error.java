/*
 * Stand-in for PRDownloader's Error (see PRDownloader.java for why): handed to onError when a
 * download fails.
 */
package com.downloader;

/**
 * Empty, unlike the library's Error, which tells a server error from a connection error.
 */
public class Error {
}
