/*
 * Base class for every test class here: before each test a new Host launches MainActivity. Helpers
 * then pick out the calls the native side sent to Dart and build argument maps in the shape of a
 * method call's arguments.
 */
package com.hello.weather;

import com.hello.weather.example.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app started as the launcher does, with the Dart side played through its messenger. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected Host host;
    protected MainActivity main;

    @Before
    public void launch() {
        // The host's output goes to a null stream, so a run prints nothing.
        host = new Host(new PrintStream(OutputStream.nullOutputStream()));
        main = host.launch();
    }

    /** The arguments of the calls that native code sent to Dart by this method name. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> toDart(String method) {
        List<Map<String, Object>> calls = new ArrayList<>();
        for (BinaryMessenger.Sent sent : host.messenger().sentToDart()) {
            // Only the method name is matched, across every channel, and the calls keep the order
            // they were sent in.
            if (sent.call.method.equals(method)) {
                calls.add((Map<String, Object>) sent.call.arguments);
            }
        }
        return calls;
    }

    protected List<Object> messages(String method) {
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> call : toDart(method)) {
            // A call with no "message" entry adds null.
            messages.add(call.get("message"));
        }
        return messages;
    }

    /**
     * Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException, a non-String
     * key throws ClassCastException, and a repeated key keeps its last value.
     */
    protected static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
