/*
 * Stand-in for the Flutter engine's v1 FlutterActivity, which no registry serves: plain. An
 * activity that is its own plugin registry. Its content is an empty Flutter view (the engine draws
 * nothing here) in which platform views are embedded; its messenger is where the caller playing
 * Dart talks to the plugins.
 */
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashSet;
import java.util.Set;

public class FlutterActivity extends Activity implements PluginRegistry {
    private final Set<String> pluginKeys = new HashSet<>();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private BinaryMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        messenger = new BinaryMessenger(flutterView, platformViewRegistry);
    }

    public BinaryMessenger getMessenger() {
        return messenger;
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginKeys.contains(pluginKey);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        pluginKeys.add(pluginKey);
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterActivity.this;
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return platformViewRegistry;
            }
        };
    }
}
