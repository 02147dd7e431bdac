package com.dorrefen.model;

import java.util.ArrayList;
import java.util.List;

public class Queries {
    /**
     * Stays empty when the answer has no next page (the last page).
     */
    private List<NextPage> nextPage = new ArrayList<>();

    public List<NextPage> getNextPage() {
        return nextPage;
    }
}
