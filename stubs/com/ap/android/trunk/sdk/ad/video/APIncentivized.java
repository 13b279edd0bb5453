/*
 * Stand-in for the ad SDK's incentivized video, which no registry serves: plain. Setting the
 * activity starts a load; the video is ready after its load time, and showing it completes it at
 * once and loads the next one. Its state lives as long as the application that set it.
 */
package com.ap.android.trunk.sdk.ad.video;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;

public class APIncentivized {
    /** Milliseconds from a load's start to a ready video. */
    private static final long LOAD_TIME = 2000;

    private static Handler handler;
    private static Application application;
    private static APIncentivizedADListener listener;
    private static boolean ready;
    private static boolean loading;

    public static void setActivity(Activity activity) {
        if (activity.getApplication() != application) {
            application = activity.getApplication();
            handler = new Handler(Looper.getMainLooper());
            ready = false;
            loading = false;
        }
        load();
    }

    public static void setListener(APIncentivizedADListener adListener) {
        listener = adListener;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void showVideoAD(Activity activity) {
        if (!ready) {
            if (listener != null) listener.showFailed("");
            return;
        }
        ready = false;
        Log.i("APIncentivized", "video shown to the end");
        if (listener != null) listener.showComplete();
        load();
    }

    private static void load() {
        if (ready || loading) return;
        loading = true;
        handler.postDelayed(() -> {
            loading = false;
            ready = true;
            if (listener != null) listener.loadSuccess();
        }, LOAD_TIME);
    }
}
