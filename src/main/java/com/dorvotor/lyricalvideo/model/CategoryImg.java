/*
 * Holds one category's id, name and image URL. Gson fills it by key, or the constructor builds it
 * directly.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of getAllCategory. The id is numeric text: callers parse it into SELECTED_CAT.
 */
public class CategoryImg {
    @SerializedName("id")
    String id;

    @SerializedName("category")
    String category;

    /**
     * The field name matches its JSON key, image_url.
     */
    @SerializedName("image_url")
    String image_url;

    public CategoryImg(String id, String category, String image_url) {
        this.id = id;
        this.category = category;
        this.image_url = image_url;
    }

    public String getId() {
        return this.id;
    }

    public String getCategory() {
        return this.category;
    }

    public String getImage_url() {
        return this.image_url;
    }
}
