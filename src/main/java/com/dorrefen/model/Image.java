package com.dorrefen.model;

/**
 * The image part of a search result: the page it was found on and its thumbnail.
 */
public class Image {
    private String contextLink;
    private String thumbnailLink;

    public String getContextLink() {
        return contextLink;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }
}
