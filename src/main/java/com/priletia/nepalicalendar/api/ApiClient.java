/*
 * Lazily builds one Retrofit instance with a Gson converter, keeps it in a static field and
 * returns it from each later getClient call.
 */
package com.priletia.nepalicalendar.api;

import android.os.Handler;
import android.os.Looper;

import com.priletia.nepalicalendar.config.UrlConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    /**
     * One Retrofit on UrlConfig.BASE_URL for the process. Callbacks are delivered on the main
     * thread.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
