/*
 * Stand-in for the Flutter engine's MethodCall, which no registry serves: plain, a method name and
 * its arguments as the caller playing Dart sent them.
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
