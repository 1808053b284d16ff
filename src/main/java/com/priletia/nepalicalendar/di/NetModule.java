/*
 * Builds the network chain from the base URL given to the constructor. Gson and an OkHttpClient
 * feed a Retrofit, and the Retrofit yields the ApiInterface. The OkHttpClient joins a disk Cache
 * under the app's cache directory with a body-level logging interceptor. Each provider's
 * parameters name the earlier links it needs.
 */
package com.priletia.nepalicalendar.di;

import android.app.Application;

import com.google.gson.Gson;
import com.priletia.nepalicalendar.api.ApiInterface;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetModule {
    private final String mBaseUrl;

    public NetModule(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    Cache provideOkHttpCache(Application application) {
        // 10 MiB in the app's cache folder.
        return new Cache(application.getCacheDir(), 10 * 1024 * 1024);
    }

    @Provides
    @Singleton
    HttpLoggingInterceptor provideLogginInterceptor() {
        // BODY logs request and response lines, headers and full bodies.
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Cache cache, HttpLoggingInterceptor interceptor) {
        return new OkHttpClient.Builder().cache(cache).addInterceptor(interceptor).build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        // baseUrl throws IllegalArgumentException if mBaseUrl is not a valid HTTP URL, or if it
        // has a path that lacks a trailing slash.
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    @Provides
    @Singleton
    ApiInterface provideApi(Retrofit retrofit) {
        return retrofit.create(ApiInterface.class);
    }
}
