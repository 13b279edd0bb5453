/*
 * Stand-in for the Flutter engine's v1 PluginRegistry, which no registry serves: plain. A registrar
 * hands on the host activity, the messenger and the platform view registry.
 */
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
