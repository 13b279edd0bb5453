/*
 * Drives the "notify" channel: startNotify and closeNotify handle the ongoing weather
 * notification, and startLock and closeLock handle the lock screen that a screen-off broadcast
 * opens. weather() and lock() build the argument maps as Dart would send them. The notification's
 * texts are read through host, and the lock screen's texts are read from its decor view. swipe()
 * drags the swipe-to-unlock layout, so a test can tell a closing swipe from one that springs back.
 */
package com.hello.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hello.weather.example.Host;
import com.hello.weather.plugin.notifycation.lockscreen.LockScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotifyTest extends RunningApp {

    @Test
    public void notificationShowsTheWeatherAndItsAgeUntilClosed() {
        // The small icon is resolved from the "notifyLogo" name, here R.drawable.jufeng_01.
        assertTrue(host.call("notify", "startNotify", weather("良", "jufeng_01")).answered);
        Notification notification = host.ongoingNotification();
        assertEquals(R.drawable.jufeng_01, notification.getSmallIcon().getResId());
        // Order: description, temperatures, humidity, the air label, the quality value, then the
        // age of the data, "现在" when fresh.
        assertEquals(Arrays.asList("多云", "20°/12°", "湿度 40%", "空气", "良", "现在"), host.notificationTexts());
        // Inflating the remote views checks that weatherImg got a drawable from weatherImgPath.
        View shown = notification.contentView.apply(main, new FrameLayout(main));
        assertNotNull(((ImageView) shown.findViewById(R.id.weatherImg)).getDrawable());

        host.waitSeconds(120);
        // After 120 seconds the age label must have been refreshed to two minutes.
        assertEquals(Arrays.asList("多云", "20°/12°", "湿度 40%", "空气", "良", "2分钟前"), host.notificationTexts());

        host.call("notify", "closeNotify", null);
        assertNull(host.ongoingNotification());
        // "refresh" is not a method of this channel.
        assertTrue(host.call("notify", "refresh", null).notImplemented);
    }

    @Test
    public void emptyQualityIsHiddenAndUnknownLogoFallsBackToTheAppLogo() {
        // An empty quality drops both the air label and its value, and an unknown logo name falls
        // back to R.mipmap.logo.
        host.call("notify", "startNotify", weather("", "no_such_logo"));

        assertEquals(R.mipmap.logo, host.ongoingNotification().getSmallIcon().getResId());
        assertEquals(Arrays.asList("多云", "20°/12°", "湿度 40%", "现在"), host.notificationTexts());
    }

    @Test
    public void screenOffOpensTheWeatherLockScreenUntilSwipedAndClosed() {
        host.call("notify", "startLock", lock(100));
        // Both the time before the broadcast and the time after are accepted, since the minute may
        // roll over between them.
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm M月d日  EEEE", Locale.CHINA);
        Date before = new Date();
        host.broadcast(Intent.ACTION_SCREEN_OFF);
        Activity lock = host.top();
        List<String> texts = Host.texts(lock.getWindow().getDecorView(), new ArrayList<>());
        // The first two texts are the time and the date line; joined with one space they match the
        // pattern's "HH:mm" and the rest.
        String shown = texts.get(0) + " " + texts.get(1);
        assertTrue(shown, shown.equals(clock.format(before)) || shown.equals(clock.format(new Date())));
        // After the clock come imgDesc, the weather fields, the ad placeholder text "AD " plus its
        // slot, and the unlock hint.
        assertEquals(Arrays.asList("晴", "多云", "20°/12°", "湿度 40%", "空气", "优", "AD YOUR_AD_PLACEMENT_ID", "滑动解锁"),
                texts.subList(2, texts.size()));

        // 0.6 of the width closes the lock screen; settle lets the closing run to the end.
        swipe(lock.findViewById(R.id.swipebacklayout), 0.6f);
        host.settle();
        assertTrue(lock.isFinishing());

        host.call("notify", "closeLock", null);
        // After closeLock, a screen-off broadcast must no longer open the lock screen.
        host.broadcast(Intent.ACTION_SCREEN_OFF);
        assertSame(main, host.top());
    }

    @Test
    public void zeroLoadPercentLoadsNoAdAndOnlyAFullSwipeCloses() {
        host.call("notify", "startLock", lock(0));
        host.broadcast(Intent.ACTION_SCREEN_OFF);
        LockScreenActivity lock = (LockScreenActivity) host.top();
        // With loadPercent 0, no ad view is ever added to adContainer.
        assertEquals(0, ((ViewGroup) lock.findViewById(R.id.adContainer)).getChildCount());

        // A back press must not close the lock screen.
        lock.onBackPressed();
        View layout = lock.findViewById(R.id.swipebacklayout);
        swipe(layout, 0.2f);
        assertFalse(lock.isFinishing());
        // A 0.2-width swipe springs back: the content's translationX returns to 0, and the
        // activity stays open.
        assertEquals(0f, ((ViewGroup) layout).getChildAt(0).getTranslationX(), 0f);
    }

    @Test
    public void beforeApi24TheLockScreenTurnsTheKeyguardBackOnWhenSwipedAway() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 23 only while the activity opens, and the finally block restores it
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            host.open("LockScreenActivity");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(main.getSystemService(KeyguardManager.class).newKeyguardLock("test"));
        // Below API 24 the opened lock screen must have turned the keyguard off.
        assertFalse(keyguard.isEnabled());

        swipe(host.top().findViewById(R.id.swipebacklayout), 0.6f);
        host.settle();

        assertSame(main, host.top());
        assertTrue(keyguard.isEnabled());
    }

    @Test
    public void lockScreenWithoutWeatherHidesThePanel() {
        // Started without the weather extras, the lock screen must hide its weather panel as
        // INVISIBLE.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        assertEquals(View.INVISIBLE, lock.findViewById(R.id.notifyContainer).getVisibility());
    }

    /** Drags across the view by the given share of its width and lets go. */
    private static void swipe(View view, float share) {
        // For a 1000 px wide view and share 0.6, the distance is 600 and the moves go from x 10 to
        // 310 and then 610.
        float distance = view.getWidth() * share;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 10 + distance / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 10 + distance, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 10 + distance, 100, 0));
    }

    /**
     * The keys are the ones startNotify reads; the logo name varies per test.
     */
    private static Map<String, Object> weather(String quality, String logo) {
        return args("desc", "多云", "qualityDesc", quality, "qualityDescColor", "#FF9800", "gradeDesc", "20°/12°",
                "dampnessDesc", "湿度 40%", "weatherImgPath", "assets/images/weather/jufeng_01.png", "notifyLogo", logo);
    }

    private static Map<String, Object> lock(int loadPercent) {
        // A null logo, plus the lock-only keys imgDesc and loadPercent.
        Map<String, Object> weather = weather("优", null);
        weather.put("imgDesc", "晴");
        weather.put("loadPercent", loadPercent);
        return weather;
    }
}
