/*
 * Firestore data class for one category's name and picture links, filled by toObject or by the
 * two-argument constructor.
 */
package com.dorrefen.model;

/**
 * One category: its name (the category document's id) and its preview pictures.
 */
public class CatList {
    private String img, thumb, cat;

    /**
     * Firestore's toObject needs this no-argument constructor.
     */
    public CatList() {
    }

    public CatList(String img, String cat) {
        this.img = img;
        this.cat = cat;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
