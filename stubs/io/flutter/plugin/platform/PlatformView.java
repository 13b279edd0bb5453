/*
 * Stand-in for the Flutter engine's PlatformView, which no registry serves: plain. The engine
 * stand-in calls onFlutterViewAttached when it embeds the view; the other hooks do nothing unless a
 * view overrides them.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }

    default void onInputConnectionLocked() {
    }

    default void onInputConnectionUnlocked() {
    }
}
