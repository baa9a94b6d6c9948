/*
 * Gson target holding one string read from the JSON key "bg_path"; it stays null if the key is
 * absent.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

public class ModelQuotesBg {
    @SerializedName("bg_path")
    String bgpath;

    public String getBgpath() {
        return this.bgpath;
    }

    public void setBgpath(String bgpath) {
        this.bgpath = bgpath;
    }
}
