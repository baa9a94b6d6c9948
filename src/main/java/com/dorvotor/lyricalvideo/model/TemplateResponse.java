/*
 * Holds one page of templates as Gson reads it from the getAllTemplates reply: a status code, a
 * next-page flag kept as text, and template lists that can arrive under msg or records.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateResponse {

    /**
     * Kept as the raw string from the reply, so callers compare its text rather than a boolean.
     */
    @SerializedName("have_next_page")
    String have_next_page;

    @SerializedName("code")
    String code;
    @SerializedName("msg")
    public ArrayList<TemplateModel> msg;

    @SerializedName("records")
    public ArrayList<TemplateModel> records;

    public String getCode() {
        return code;
    }


    public String getHave_next_page() {
        return have_next_page;
    }

    public ArrayList<TemplateModel> getMsg() {
        return msg;
    }


    public ArrayList<TemplateModel> getRecords() {
        return records;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHave_next_page(String have_next_page) {
        this.have_next_page = have_next_page;
    }

    public void setMsg(ArrayList<TemplateModel> msg) {
        this.msg = msg;
    }

    public void setRecords(ArrayList<TemplateModel> records) {
        this.records = records;
    }
}
