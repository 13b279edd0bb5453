/*
 * Stand-in for the Flutter engine's PlatformViewRegistry, which no registry serves: plain, the
 * factories by view type id.
 */
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** Returns false when the type id is taken already. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformViewFactory factory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
