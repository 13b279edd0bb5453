/*
 * Registers the factory that creates AdWidget views with the old-style plugin registry; the
 * FlutterPlugin engine hooks are empty, so the view type exists only after registerWith has run.
 */
package com.hello.weather.widget.ad;

import android.support.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

public class AdWidgetViewPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }


    public static void registerWith(PluginRegistry registry) {
        final String key = AdWidgetViewPlugin.class.getCanonicalName();
        // Returns early when the registry already holds this plugin, so a second call does not
        // register the factory again.
        if (registry.hasPlugin(key)) return;

        PluginRegistry.Registrar registrar = registry.registrarFor(key);
        registrar.platformViewRegistry().registerViewFactory("com.hello.weather.widget.ad/adwidget", new AdWidgetFactory(registrar.activity(), registrar.messenger()));
    }
}
