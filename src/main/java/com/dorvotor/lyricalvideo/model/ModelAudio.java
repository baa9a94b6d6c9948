/*
 * Gson fills the title, artist, duration and URL by key. Setters let the app build or complete an
 * entry from local audio.
 */
package com.dorvotor.lyricalvideo.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * A track of getAllMusicList or of the device's own audio. The Uri and the duration (milliseconds
 * as text) are filled in once the file is on the device; the Uri is not part of the JSON.
 */
public class ModelAudio {
    @SerializedName("title")
    String audioTitle;

    @SerializedName("artist")
    String audioArtist;

    /**
     * Kept as text, so any numeric use needs parsing.
     */
    @SerializedName("duration")
    String audioDuration;

    @SerializedName("audio_url")
    String audioUrl;

    /**
     * Gson skips transient fields, so the Uri is never read from JSON or written to it.
     */
    transient Uri audioUri;

    public String getAudioTitle() {
        return this.audioTitle;
    }

    /**
     * The setters use a lower-case "audio" in their names, unlike getAudioTitle and getAudioUrl.
     */
    public void setaudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public void setaudioArtist(String audioArtist) {
        this.audioArtist = audioArtist;
    }

    public String getaudioDuration() {
        return this.audioDuration;
    }

    public void setaudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public Uri getaudioUri() {
        return this.audioUri;
    }

    public void setaudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }
}
