/*
 * Stand-in for the Flutter engine's BinaryMessenger, which no registry serves: plain. It joins
 * native code to the caller that plays the Dart side: that caller calls a method on a channel and
 * gets the reply, reads the calls that native code sent to Dart, and creates a registered platform
 * view by its type id, embedded in the activity's Flutter view as the engine does.
 */
package io.flutter.plugin.common;

import android.view.ViewGroup;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Sent> sentToDart = new ArrayList<>();
    private final ViewGroup flutterView;
    private final PlatformViewRegistry platformViewRegistry;

    public BinaryMessenger(ViewGroup flutterView, PlatformViewRegistry platformViewRegistry) {
        this.flutterView = flutterView;
        this.platformViewRegistry = platformViewRegistry;
    }

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void send(String channel, MethodCall call) {
        sentToDart.add(new Sent(channel, call));
    }

    /** The calls that native code sent to Dart, oldest first. */
    public List<Sent> sentToDart() {
        return sentToDart;
    }

    /**
     * Calls a method on a channel as Dart does. The reply is filled when native code answers,
     * which may be later; a channel without a handler throws.
     */
    public Reply call(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler on channel " + channel);
        }
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Creates the platform view registered under viewType and embeds it in the Flutter view. */
    public PlatformView createView(String viewType, int id, Object arguments) {
        PlatformViewFactory factory = platformViewRegistry.factory(viewType);
        if (factory == null) {
            throw new IllegalStateException("No platform view factory for " + viewType);
        }
        PlatformView view = factory.create(flutterView.getContext(), id, arguments);
        flutterView.addView(view.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.onFlutterViewAttached(flutterView);
        return view;
    }

    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }

    /** A call's reply, answered once; a second answer throws, as in the engine. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            this.errorCode = errorCode;
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }
    }
}
