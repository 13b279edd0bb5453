/*
 * Hands the activity and messenger given at construction to every view it creates, together with
 * the view id and the arguments that Flutter passes.
 */
package com.hello.weather.widget.ad;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates an AdWidget for each ad view that the Dart side shows.
 */
public class AdWidgetFactory extends PlatformViewFactory {
    private final Activity activity;
    private final BinaryMessenger messenger;

    public AdWidgetFactory(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        this.messenger = messenger;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // args is cast unchecked to a string-keyed map. A null passes through, and any non-map
        // value throws ClassCastException here.
        return new AdWidget(activity, messenger, viewId, (Map<String, Object>) args);
    }
}
