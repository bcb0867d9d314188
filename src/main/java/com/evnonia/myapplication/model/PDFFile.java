/*
 * Holds one row of the home list; the adapter displays each field as stored.
 */
package com.evnonia.myapplication.model;

import android.graphics.Bitmap;

/**
 * One saved PDF of the home list: file name, path, size text and first-page thumbnail.
 */
public class PDFFile {
    private String title;
    private String path;
    /**
     * Already formatted text, shown unchanged in the row's size field.
     */
    private String size;
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
