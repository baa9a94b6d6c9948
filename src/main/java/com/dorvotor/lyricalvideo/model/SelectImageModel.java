/*
 * Holds a path and a width and height with plain getters and setters. It does no checks of its
 * own.
 */
package com.dorvotor.lyricalvideo.model;

/**
 * One image slot of a template: the picked (or the template's own) image path, "" while no image
 * is chosen, and the slot's size in pixels, which sets the crop ratio.
 */
public class SelectImageModel {
    private String path;
    /**
     * Width and height read 0 until they are set, so anything dividing by them must set both
     * first.
     */
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
