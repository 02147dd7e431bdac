package com.dorrefen.model;

public class NextPage {
    /**
     * The 1-based index of the next page's first result.
     */
    private int startIndex;

    public int getStartIndex() {
        return startIndex;
    }
}
