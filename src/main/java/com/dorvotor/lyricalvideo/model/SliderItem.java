/*
 * Gson target for one banner entry: seven JSON keys map to public fields, with getters and setters
 * that only read or assign them. Field names differ from the JSON keys (banner_* becomes slider*),
 * so a field can be renamed without changing the JSON it reads as long as its @SerializedName is
 * kept.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

public class SliderItem {
    /**
     * Zero when the key is absent, so a zero here cannot be told apart from a missing id.
     */
    @SerializedName("category_id")
    public int category_id;
    /**
     * Held as an int rather than a boolean; nothing here gives meaning to its values, and it is
     * zero when the key is missing.
     */
    @SerializedName("is_hidden")
    public int isHidden;
    @SerializedName("banner_category")
    public String sliderCategory;
    @SerializedName("banner_image")
    public String sliderImage;
    @SerializedName("banner_name")
    public String sliderName;
    @SerializedName("banner_type")
    public String sliderType;
    @SerializedName("banner_url")
    public String sliderUrl;

    public int getCategory_id() {
        return this.category_id;
    }

    public int getIsHidden() {
        return this.isHidden;
    }

    public String getSliderCategory() {
        return this.sliderCategory;
    }

    public String getSliderImage() {
        return this.sliderImage;
    }

    public String getSliderName() {
        return this.sliderName;
    }

    public String getSliderType() {
        return this.sliderType;
    }

    public String getSliderUrl() {
        return this.sliderUrl;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public void setSliderCategory(String sliderCategory) {
        this.sliderCategory = sliderCategory;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public void setSliderName(String sliderName) {
        this.sliderName = sliderName;
    }

    public void setSliderType(String sliderType) {
        this.sliderType = sliderType;
    }

    public void setSliderUrl(String sliderUrl) {
        this.sliderUrl = sliderUrl;
    }
}
