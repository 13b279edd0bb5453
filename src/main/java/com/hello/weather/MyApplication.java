package com.hello.weather;

import android.app.Application;

import com.hello.weather.bdmap.service.LocationService;

public class MyApplication extends Application {

    /**
     * One location service for the whole process; LocationPlugin runs every request through it.
     */
    public static LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
    }
}
