package com.hello.weather.example;

import android.content.Intent;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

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
 *   wait SECONDS            let the main looper's clock run
 *   open ACTIVITY           open an activity of the app by its class name
 *   click VIEW_ID           press a view of the top activity by its id name
 * </pre>
 * After each step it prints the reply, the calls that native code sent to Dart, what was started
 * or finished, and the texts that the top activity and the ongoing notification show.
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
            int printed = show(host, 0);
            while (!steps.isEmpty()) {
                String step = steps.remove(0);
                if (step.equals("screen-off") || step.equals("screen-on")) {
                    System.out.println("> " + step);
                    host.broadcast(step.equals("screen-off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON);
                } else {
                    String argument = steps.remove(0);
                    Object json = null;
                    if (!steps.isEmpty() && (steps.get(0).startsWith("{") || steps.get(0).startsWith("["))) {
                        json = JSON.parse(steps.remove(0));
                    }
                    System.out.println("> " + step + " " + argument + (json == null ? "" : " " + JSON.toJSONString(json)));
                    if (step.equals("view")) {
                        host.view(argument);
                    } else if (step.equals("wait")) {
                        host.waitSeconds(Long.parseLong(argument));
                    } else if (step.equals("open")) {
                        host.open(argument);
                    } else if (step.equals("click")) {
                        host.click(argument);
                    } else {
                        BinaryMessenger.Reply reply = host.call(step, argument, json);
                        System.out.println("reply: " + (reply.answered ? JSON.toJSONString(reply.value) : "none"));
                    }
                }
                printed = show(host, printed);
            }
        }

        private static int show(Host host, int printed) {
            List<BinaryMessenger.Sent> sent = host.messenger().sentToDart();
            for (BinaryMessenger.Sent call : sent.subList(printed, sent.size())) {
                System.out.println("to Dart on " + call.channel + ": " + call.call.method + " " + JSON.toJSONString(call.call.arguments));
            }
            System.out.println("screen (" + host.top().getClass().getSimpleName() + "): "
                    + Host.texts(host.top().getWindow().getDecorView(), new ArrayList<>()));
            if (host.ongoingNotification() != null) {
                System.out.println("notification: " + host.notificationTexts());
            }
            return sent.size();
        }
    }
}
