/*
 * Declares the objects the dependency graph hands out, built from the network and app modules and
 * kept as one instance per component.
 */
package com.priletia.nepalicalendar.di;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.priletia.nepalicalendar.api.ApiInterface;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {NetModule.class, AppModule.class})
public interface NetComponent {

    ApiInterface getApiInterface();

    Gson getGson();

    SharedPreferences getSharedPreferences();
}
