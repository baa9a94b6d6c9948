/*
 * Quote record that Gson fills from JSON and that can be passed between Android components either
 * by Java serialization or as a Parcelable. Parcel support is the pair writeToParcel and the
 * Parcel constructor, reached through CREATOR; both walk the same six fields in the same order, so
 * adding or moving a field means changing both together or the read values will be misaligned.
 */
package com.dorvotor.lyricalvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuotesModel implements Serializable, Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static, final and named CREATOR.
     */
    public static final Creator<QuotesModel> CREATOR = new Creator<QuotesModel>() {
        public QuotesModel createFromParcel(Parcel in) {
            return new QuotesModel(in);
        }

        public QuotesModel[] newArray(int size) {
            return new QuotesModel[size];
        }
    };
    @SerializedName("cat_name")
    String cat_name;
    @SerializedName("id")
    int id;
    @SerializedName("is_liked")
    public boolean isLiked;
    @SerializedName("likes")
    int likes;
    @SerializedName("txt_status")
    String textStatus;
    @SerializedName("views")
    public int views;

    /**
     * Leaves cat_name null and views at zero.
     */
    public QuotesModel(int id, String textStatus, int likes, boolean isLiked) {
        this.id = id;
        this.textStatus = textStatus;
        this.likes = likes;
        this.isLiked = isLiked;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, textStatus, cat_name, likes, the liked
     * flag as one byte, then views.
     */
    protected QuotesModel(Parcel in) {
        this.id = in.readInt();
        this.textStatus = in.readString();
        this.cat_name = in.readString();
        this.likes = in.readInt();
        // Any nonzero byte counts as liked; writeToParcel only ever writes 1 or 0.
        this.isLiked = in.readByte() != 0;
        this.views = in.readInt();
    }

    /**
     * Leaves every field at its default: null strings, zero counts, false flag.
     */
    public QuotesModel() {
    }

    /**
     * Zero means the parcelled form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getCat_name() {
        return this.cat_name;
    }

    public int getId() {
        return this.id;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getTextStatus() {
        return this.textStatus;
    }

    public int getViews() {
        return this.views;
    }

    public boolean isLiked() {
        return this.isLiked;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiked(boolean liked) {
        this.isLiked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.textStatus);
        dest.writeString(this.cat_name);
        dest.writeInt(this.likes);
        // One byte stands in for the boolean, matched by the nonzero test when reading back.
        dest.writeByte(this.isLiked ? (byte) 1 : 0);
        dest.writeInt(this.views);
    }
}
