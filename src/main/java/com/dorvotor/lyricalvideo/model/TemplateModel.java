/*
 * Gson target for a template record with fourteen JSON keys, each bound through @SerializedName to
 * a package-private field reached by getters and setters that only read or assign. Two accessor
 * pairs, getTemplate_Json/getTemplate_json and setTemplate_Json/setTemplate_json, differ only in
 * letter case and share the template_json field, so either spelling reads or writes the same
 * value.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

public class TemplateModel {
    @SerializedName("category")
    String category;

    @SerializedName("code")
    String code;

    /**
     * Held as an int; an absent key leaves it at zero.
     */
    @SerializedName("created")
    int created;

    @SerializedName("group")
    String group;

    /**
     * The id is a string here, unlike the int id in QuotesModel, so comparisons need equals rather
     * than ==.
     */
    @SerializedName("id")
    String id;

    /**
     * False when the key is absent.
     */
    @SerializedName("premium")
    boolean premium;

    /**
     * The field name does not match its JSON key "no_of_image", and the count is kept as a string,
     * so any numeric use needs parsing and a null check.
     */
    @SerializedName("no_of_image")
    String resImageNum;

    /**
     * Raw template JSON kept as text; nothing in this class parses it.
     */
    @SerializedName("template_json")
    String template_json;

    @SerializedName("thumb_link")
    String thumb_link;

    @SerializedName("title")
    String title;

    @SerializedName("user_name")
    String user_name;

    @SerializedName("video_link")
    String video_link;

    /**
     * Zero when the key is absent.
     */
    @SerializedName("views")
    int views;

    @SerializedName("zip_link")
    String zip_link;

    public String getCategory() {
        return this.category;
    }

    public String getCode() {
        return this.code;
    }

    public int getCreated() {
        return this.created;
    }

    public String getGroup() {
        return this.group;
    }

    public String getId() {
        return this.id;
    }

    public String getResImageNum() {
        return this.resImageNum;
    }

    /**
     * Reads the same field as getTemplate_json.
     */
    public String getTemplate_Json() {
        return this.template_json;
    }

    public String getTemplate_json() {
        return this.template_json;
    }

    public String getThumb_link() {
        return this.thumb_link;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public String getVideo_link() {
        return this.video_link;
    }

    public int getViews() {
        return this.views;
    }

    public String getZip_link() {
        return this.zip_link;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setResImageNum(String resImageNum) {
        this.resImageNum = resImageNum;
    }

    /**
     * Writes the same field as setTemplate_json, so whichever setter is called last decides the
     * value.
     */
    public void setTemplate_Json(String template_json) {
        this.template_json = template_json;
    }

    public void setTemplate_json(String template_json) {
        this.template_json = template_json;
    }

    public void setThumb_link(String thumb_link) {
        this.thumb_link = thumb_link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setZip_link(String zip_link) {
        this.zip_link = zip_link;
    }
}
