/*
 * Carries the counters returned by the like, share and download endpoints for one post.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

public class TotalCreated {

    @SerializedName("post_id")
    public Integer post_id;

    @SerializedName("type")
    public String type;

    /**
     * Gson builds this class through its no-argument constructor, so absent counters keep 0.
     */
    @SerializedName("likes")
    public Integer likes=0;

    @SerializedName("downloads")
    public Integer downloads=0;

    @SerializedName("shares")
    public Integer shares=0;




}
