/*
 * Stand-in for the Flutter engine's PlatformViewFactory, which no registry serves: plain, with no
 * message codec; the creation arguments arrive as the caller playing Dart gave them.
 */
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
