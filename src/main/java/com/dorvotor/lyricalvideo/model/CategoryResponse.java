/*
 * Gson target for a reply carrying a "code" string and a "msg" array of CategoryImg entries,
 * exposed through plain getters and setters.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("code")
    String code;

    /**
     * Null when the JSON lacks "msg"; the getter hands back this same list reference.
     */
    @SerializedName("msg")
    public ArrayList<CategoryImg> msg;

    public String getCode() {
        return this.code;
    }

    public ArrayList<CategoryImg> getMsg() {
        return this.msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(ArrayList<CategoryImg> msg) {
        this.msg = msg;
    }
}
