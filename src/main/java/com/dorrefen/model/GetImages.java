package com.dorrefen.model;

import java.util.List;

/**
 * A page of the web image search's answer, mapped by Gson.
 */
public class GetImages {
    private List<Item> items;
    private Queries queries;

    public List<Item> getItems() {
        return items;
    }

    public Queries getQueries() {
        return queries;
    }
}
