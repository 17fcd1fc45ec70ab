/*
 * Retrofit interface declaring two GET search endpoints with identical query parameters, one for
 * GIFs and one for stickers. Each method returns an unexecuted Call, so the caller chooses
 * synchronous or asynchronous execution.
 */
package com.ixdatia.boys.searchgiphy.service;

import com.ixdatia.boys.searchgiphy.model.GiphyResponse;
import com.ixdatia.boys.searchgiphy.model.Rating;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GiphyService {

    /**
     * Boxed Integer parameters let limit or offset be null, and Retrofit leaves null query
     * parameters out of the URL.
     */
    @GET("/v1/gifs/search")
    Call<GiphyResponse> searchGifs(@Query("api_key") String apiKey,
                                   @Query("q") String query,
                                   @Query("limit") Integer limit,
                                   @Query("offset") Integer offset,
                                   @Query("rating") Rating rating,
                                   @Query("fmt") String format);

    @GET("/v1/stickers/search")
    Call<GiphyResponse> searchStickers(@Query("api_key") String apiKey,
                                       @Query("q") String query,
                                       @Query("limit") Integer limit,
                                       @Query("offset") Integer offset,
                                       @Query("rating") Rating rating,
                                       @Query("fmt") String format);

}
