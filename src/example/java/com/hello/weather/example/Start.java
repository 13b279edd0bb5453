package com.hello.weather.example;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: launches the app under Robolectric as the launcher does, then plays the Dart
 * side and the device by the steps given as arguments:
 * <pre>
 *   CHANNEL METHOD [JSON]   a method call on a channel (ad, keyboard, location, voice, device,
 *                           notify, adwidget), arguments as JSON
 *   view adwidget           create that platform view
 *   screen-off, screen-on   the system's screen broadcasts
 *   gps LAT LON             give the device a last known GPS fix (WGS84)
 *   wait SECONDS            let the main looper's clock run
 *   open ACTIVITY           open an activity of the app by its class name
 *   click VIEW_ID           press a view of the top activity by its id name
 * </pre>
 * After each step it prints the reply, the calls that native code sent to Dart, what was started
 * or finished, the app's log lines from INFO up, and the texts that the top activity and the
 * ongoing notification show.
 */
public class Start {
    private static final String STEPS = "start.steps";

    public static void main(String[] args) {
        System.setProperty(STEPS, JSON.toJSONString(args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            List<String> steps = new ArrayList<>(Arrays.asList(JSON.parseObject(System.getProperty(STEPS), String[].class)));
            Host host = new Host(System.out);
            System.out.println("> launch");
            host.launch();
            int[] printed = show(host, new int[2]);
            while (!steps.isEmpty()) {
                String step = steps.remove(0);
                List<String> words = steps.subList(0, step.startsWith("screen-") ? 0 : step.equals("gps") ? 2 : 1);
                String argument = String.join(" ", words);
                List<String> values = new ArrayList<>(words);
                words.clear();
                Object json = null;
                if (!steps.isEmpty() && (steps.get(0).startsWith("{") || steps.get(0).startsWith("["))) {
                    json = JSON.parse(steps.remove(0));
                }
                System.out.println("> " + step + " " + argument + (json == null ? "" : " " + JSON.toJSONString(json)));
                if (step.startsWith("screen-")) {
                    host.broadcast(step.equals("screen-off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON);
                } else if (step.equals("view")) {
                    host.view(argument);
                } else if (step.equals("gps")) {
                    host.gps(Double.parseDouble(values.get(0)), Double.parseDouble(values.get(1)));
                } else if (step.equals("wait")) {
                    host.waitSeconds(Long.parseLong(argument));
                } else if (step.equals("open")) {
                    host.open(argument);
                } else if (step.equals("click")) {
                    host.click(argument);
                } else {
                    BinaryMessenger.Reply reply = host.call(step, argument, json);
                    System.out.println("reply: " + (!reply.answered ? "none" : reply.notImplemented ? "not implemented"
                            : (reply.errorCode != null ? "error " + reply.errorCode + " " : "") + JSON.toJSONString(reply.value)));
                }
                printed = show(host, printed);
            }
        }

        /** Prints what came since the sent calls and log lines counted in printed; returns the new counts. */
        private static int[] show(Host host, int[] printed) {
            List<BinaryMessenger.Sent> sent = host.messenger().sentToDart();
            for (BinaryMessenger.Sent call : sent.subList(printed[0], sent.size())) {
                System.out.println("to Dart on " + call.channel + ": " + call.call.method + " " + JSON.toJSONString(call.call.arguments));
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (ShadowLog.LogItem log : logs.subList(printed[1], logs.size())) {
                if (log.type >= Log.INFO) {
                    System.out.println("log " + log.tag + ": " + log.msg);
                }
            }
            System.out.println("screen (" + host.top().getClass().getSimpleName() + "): "
                    + Host.texts(host.top().getWindow().getDecorView(), new ArrayList<>()));
            if (host.ongoingNotification() != null) {
                System.out.println("notification: " + host.notificationTexts());
            }
            return new int[] {sent.size(), logs.size()};
        }
    }
}
