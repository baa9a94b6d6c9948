package com.dorvotor.lyricalvideo.model;

import java.util.ArrayList;

/**
 * Pairs a folder string with a list of image path strings; the constructor and setters store the
 * given list reference as is, so later changes the caller makes to that list show through here.
 */
public class ModelImages {
    ArrayList<String> alImagepath;
    String str_folder;

    public ModelImages(String str_folder, ArrayList<String> alImagepath) {
        this.str_folder = str_folder;
        this.alImagepath = alImagepath;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public ModelImages() {
    }

    public ArrayList<String> getAlImagepath() {
        return this.alImagepath;
    }

    public String getStr_folder() {
        return this.str_folder;
    }

    public void setAlImagepath(ArrayList<String> alImagepath) {
        this.alImagepath = alImagepath;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }
}
