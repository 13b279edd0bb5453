/*
 * Stand-in for the Flutter engine's FlutterPlugin, which no registry serves: plain; the binding
 * carries nothing, as the stand-in engine attaches no plugin by it.
 */
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
    }
}
