/*
 * Supplies the Application passed to the constructor and, built from it, the private
 * SharedPreferences file named AppConfig.SHARED_PREF. The Singleton marks ask the component for
 * one instance of each.
 */
package com.priletia.nepalicalendar.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.priletia.nepalicalendar.config.AppConfig;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
    private final Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return mApplication;
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Application application) {
        return application.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE);
    }
}
