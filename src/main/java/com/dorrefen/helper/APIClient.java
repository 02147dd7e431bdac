package com.dorrefen.helper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /**
     * The search API's host. The system property "search.url" points the app at another server,
     * such as the stand-in in stubs/customsearch.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("search.url", "https://www.googleapis.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
