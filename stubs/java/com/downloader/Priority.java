/*
 * Stand-in for PRDownloader's Priority (see PRDownloader.java for why).
 */
package com.downloader;

public enum Priority {
    /**
     * Only HIGH exists here; PRDownloader's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
