package com.dorrefen.model;

/**
 * One web image search result: the fields an image document takes from it, plus its image part.
 */
public class Item extends GetList {
    private Image image;

    public Image getImage() {
        return image;
    }
}
