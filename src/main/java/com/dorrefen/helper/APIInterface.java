/*
 * Declares one Retrofit GET endpoint on the custom search path. Retrofit sends each argument as a
 * query parameter and parses the response body into GetImages.
 */
package com.dorrefen.helper;

import com.dorrefen.model.GetImages;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {
    @GET("/customsearch/v1")
    Call<GetImages> getImages(@Query("key") String key,
                              @Query("cx") String cx,
                              @Query("q") String searchTerm,
                              @Query("searchType") String searchType,
                              @Query("start") int start,
                              @Query("filter") int filter
                            );
}
