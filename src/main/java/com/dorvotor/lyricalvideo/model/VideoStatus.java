/*
 * Describes one video status entry as Gson reads it from the video list endpoints: its URLs,
 * counters, category, tags, poster details and whether this device liked it. Fields are public and
 * also have accessors. Being Serializable lets a whole entry go through Java serialization.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoStatus implements Serializable{

    /**
     * Read from the JSON key id. The category list screen sends this value on as videoId when an
     * entry is opened.
     */
    @SerializedName("id")
    public int video_id;
    @SerializedName("video_url")
    public String videoUrl;

    /**
     * The three counters are primitives, so a key absent from the JSON leaves 0.
     */
    @SerializedName("downloads")
    public int downloads;

    @SerializedName("shares")
    public int shares;

    @SerializedName("likes")
    public int likes;

    @SerializedName("cat_name")
    public String catName;

    // default null -> false (not liked)
    @SerializedName("is_liked")
    public boolean isLiked;

    @SerializedName("thumb_image")
    public String thumbImage;

    @SerializedName("tags")
    public String tags;

    /**
     * user_id and verified stay text exactly as the reply gives them, and nothing here parses
     * them.
     */
    @SerializedName("user_id")
    public String userId;

    @SerializedName("verified")
    public String verified;

    @SerializedName("profile")
    public String profile;

    @SerializedName("user_name")
    public String user_name;



    /**
     * Gson uses this constructor, so every field starts at its Java default before the JSON values
     * are applied.
     */
    public VideoStatus() {
    }

    /**
     * Parameters do not follow the field order. The URL comes first and then the id, so callers
     * must follow this signature, not the field layout.
     */
    public VideoStatus(String videoUrl, int video_id, int downloads, int shares, int likes,
                       String catName, boolean isLiked, String thumbImage, String tags,
                       String userId, String verified, String profile,String user_name) {

        this.videoUrl=videoUrl;
        this.video_id=video_id;
        this.downloads=downloads;
        this.shares=shares;
        this.likes=likes;
        this.catName=catName;
        this.isLiked=isLiked;
        this.thumbImage=thumbImage;
        this.tags=tags;

        this.userId=userId;
        this.verified=verified;
        this.profile=profile;
        this.user_name=user_name;

    }


    public String getCatName() {
        return catName;
    }

    public int getDownloads() {
        return downloads;
    }

    public int getLikes() {
        return likes;
    }

    public String getProfile() {
        return profile;
    }

    public int getShares() {
        return shares;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
    public int getVideo_id() {
        return video_id;
    }

    /**
     * The like flag's accessors are isLiked and setLiked, following boolean bean naming.
     */
    public boolean isLiked() {
        return isLiked;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }
}
