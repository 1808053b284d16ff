package com.priletia.nepalicalendar.api;

import com.priletia.nepalicalendar.model.EventResponse;
import com.priletia.nepalicalendar.model.VersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The event-data server: the version of its data and the events of one AD year.
 */
public interface ApiService {
    @GET("api/version")
    Call<VersionResponse> checkVersion(@Header("Authorization") String auth);

    @GET("api/events")
    Call<EventResponse> getEvents(@Header("Authorization") String auth, @Query("year") String year);
}
