/*
 * At process start, onCreate publishes this instance through a static field and builds the
 * NetComponent from an AppModule on this application and a NetModule on UrlConfig.BASE_URL.
 * getSharedPreferences then reads through that component, and one EventModel is kept for other
 * screens to pass along.
 */
package com.priletia.nepalicalendar;

import android.app.Application;
import android.content.SharedPreferences;

import com.priletia.nepalicalendar.config.UrlConfig;
import com.priletia.nepalicalendar.di.AppModule;
import com.priletia.nepalicalendar.di.DaggerNetComponent;
import com.priletia.nepalicalendar.di.NetComponent;
import com.priletia.nepalicalendar.di.NetModule;
import com.priletia.nepalicalendar.model.EventModel;

/**
 * The application: builds the Dagger component and holds the event that the edit dialog opens.
 */
public class AppController extends Application {
    /**
     * Null until onCreate runs, so getInstance must not be called earlier.
     */
    private static AppController mInstance;
    private NetComponent mNetComponent;
    /**
     * A single slot: each setEventModel replaces the last event, and it is null until first set.
     */
    private EventModel mEventModel;

    public static AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mNetComponent = DaggerNetComponent.builder()
                .appModule(new AppModule(this))
                .netModule(new NetModule(UrlConfig.BASE_URL))
                .build();
    }

    public SharedPreferences getSharedPreferences() {
        return mNetComponent.getSharedPreferences();
    }

    public EventModel getEventModel() {
        return mEventModel;
    }

    public void setEventModel(EventModel eventModel) {
        mEventModel = eventModel;
    }
}
