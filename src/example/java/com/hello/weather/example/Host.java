package com.hello.weather.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hello.weather.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's and Flutter's part for the app inside Robolectric: starts it as the launcher
 * does (Robolectric has made MyApplication by then), brings up the activities and services that
 * the app starts and stops, and lets a caller play Dart on MainActivity's messenger. It prints
 * each component that comes up or goes to the stream it is given.
 */
public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private MainActivity main;
    private int viewIds;
    private int startIds;

    public Host(PrintStream out) {
        this.out = out;
    }

    /** Starts MainActivity by the launcher's intent. */
    public MainActivity launch() {
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        main = (MainActivity) activities.get(0).get();
        return main;
    }

    public BinaryMessenger messenger() {
        return main.getMessenger();
    }

    /** Calls a method as Dart does, on a channel named by the last part of its name. */
    public BinaryMessenger.Reply call(String channel, String method, Object arguments) {
        BinaryMessenger.Reply reply = messenger().call(channelName(channel), method, arguments);
        settle();
        return reply;
    }

    public static String channelName(String channel) {
        return "adwidget".equals(channel) ? "com.hello.weather.widget.ad/adwidget" : "com.hello.weather.plugin/" + channel;
    }

    /** Creates a platform view as Flutter does when Dart shows it. */
    public PlatformView view(String type) {
        PlatformView view = messenger().createView(channelName(type), viewIds++, null);
        settle();
        return view;
    }

    public void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        settle();
    }

    /** Gives the device a last known GPS fix, in WGS84 degrees. */
    public void gps(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    public void waitSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Opens an activity of the app, named by its class name with or without the package. */
    public void open(String name) throws PackageManager.NameNotFoundException {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                app.startActivity(new Intent().setClassName(app, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("No activity " + name);
    }

    /** Presses the top activity's view with the given id name. */
    public void click(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName + " on " + top().getClass().getSimpleName());
        }
        view.performClick();
        settle();
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /** The ongoing notification, or null. */
    public Notification ongoingNotification() {
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ((notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE)) != 0) {
                return notification;
            }
        }
        return null;
    }

    /** The texts that the ongoing notification's custom view shows. */
    public List<String> notificationTexts() {
        Notification notification = ongoingNotification();
        List<String> texts = new ArrayList<>();
        if (notification != null && notification.contentView != null) {
            texts(notification.contentView.apply(app, new FrameLayout(app)), texts);
        }
        return texts;
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * Runs the main looper, then brings up what the app started and tears down what it stopped or
     * finished, as Android would, until nothing is left to do.
     */
    public void settle() {
        ShadowApplication shadowApp = shadowOf(app);
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                    out.println("stopped service " + intent.getComponent().getShortClassName());
                }
                changed = true;
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                startActivity(intent);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    activities.remove(controller);
                    controller.pause().stop().destroy();
                    out.println("finished activity " + controller.get().getClass().getSimpleName());
                    changed = true;
                }
            }
        }
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(loadClass(name, Service.class), intent).create();
            services.put(name, controller);
            out.println("started service " + intent.getComponent().getShortClassName());
        }
        controller.withIntent(intent).startCommand(0, ++startIds);
    }

    private void startActivity(Intent intent) {
        String name = intent.getComponent().getClassName();
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().getClass().getName().equals(name)) {
                controller.newIntent(intent);
                out.println("new intent to activity " + controller.get().getClass().getSimpleName());
                return;
            }
        }
        activities.add(Robolectric.buildActivity(loadClass(name, Activity.class), intent).setup());
        out.println("started activity " + intent.getComponent().getShortClassName());
    }

    private static <T> Class<? extends T> loadClass(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
