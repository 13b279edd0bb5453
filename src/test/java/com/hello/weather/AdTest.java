/*
 * Drives the "ad" channel and the "adwidget" platform view as Dart would, then checks the views on
 * screen, the calls sent back to Dart and which activity is on top. Splash results come from
 * APSplash, which posts on the main looper and dismisses after its show time, so some tests wait
 * on host time before asserting. The incentivized-video tests rest on one flag in AdPlugin's
 * companion, which records a request made before a video is ready.
 */
package com.hello.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.hello.weather.example.Host;
import com.hello.weather.plugin.AdPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class AdTest extends RunningApp {

    @Before
    public void noVideoAskedFor() {
        // The flag sits on a companion object shared by every test, so a request left over from an
        // earlier test would show the next loaded video by itself.
        AdPlugin.Companion.setNeedIncentivized(false);
    }

    @Test
    public void splashShowsAboveTheBottomLayoutAndReportsClickAndDismiss() {
        host.call("ad", "loadSplashAd", args("slotID", "S1"));
        SpalshActivity splash = (SpalshActivity) host.top();
        ViewGroup container = splash.findViewById(R.id.adContainer);
        // APSplash adds the "AD S1" placeholder first and only then inflates the bottom layout
        // into the same container, so the placeholder is child 0 and the bottom layout's text
        // comes second.
        assertEquals(Arrays.asList("AD S1", "天气"), Host.texts(container, new ArrayList<>()));

        container.getChildAt(0).performClick();
        // Five seconds covers APSplash's default show time of 5 seconds, after which its delayed
        // dismiss is posted.
        host.waitSeconds(5);

        assertEquals(Arrays.asList("clicked", "dismiss"), messages("adSplashInvoke"));
        // Index 1 is the dismiss call; its content carries the slot under "slotId", while the
        // request used "slotID".
        assertEquals("S1", content(toDart("adSplashInvoke").get(1)).get("slotId"));
        assertTrue(splash.isFinishing());
        assertSame(main, host.top());
    }

    @Test
    public void splashWithoutSlotClosesAtOnce() {
        // Without a slot the test expects no splash left open and no adSplashInvoke call at all,
        // unlike the empty-slot case below, which reports "failed".
        host.call("ad", "loadSplashAd", args());

        assertSame(main, host.top());
        assertTrue(toDart("adSplashInvoke").isEmpty());
    }

    @Test
    public void videoAskedForBeforeReadyIsShownWhenLoaded() {
        // No video is ready yet, so the call can only record the request in the flag.
        host.call("ad", "loadIntertitialAd", null);
        assertTrue(AdPlugin.Companion.getNeedIncentivized());

        host.waitSeconds(2);

        assertFalse(AdPlugin.Companion.getNeedIncentivized());
        // Loading clears the flag and consumes the video, so it no longer reads as ready.
        assertFalse("the loaded video was shown", APIncentivized.isReady());
    }

    @Test
    public void readyVideoWaitsForTheAskAndIsShownAtOnce() {
        // The flag was cleared in the @Before method, so the video loads and stays ready instead
        // of being shown.
        host.waitSeconds(2);
        assertTrue(APIncentivized.isReady());

        host.call("ad", "loadIntertitialAd", null);

        assertFalse(APIncentivized.isReady());
        assertFalse(AdPlugin.Companion.getNeedIncentivized());
    }

    @Test
    public void adViewShowsNativeAdReportsClickAndTearsDown() {
        PlatformView widget = host.view("adwidget");
        // APNative keeps the height for its placeholder and takes the width in getExposureView;
        // only the placeholder's text is checked here.
        host.call("adwidget", "loadAd", args("slotID", "N1", "width", 300, "height", 200));
        ViewGroup layout = (ViewGroup) widget.getView();
        assertEquals(Collections.singletonList("AD N1"), Host.texts(layout, new ArrayList<>()));

        layout.getChildAt(0).performClick();
        // "success" comes from the posted callback of loadNative, and "click" comes from the
        // placeholder's click listener calling listener.click.
        assertEquals(Arrays.asList("success", "click"), messages("adNativeInvoke"));
        assertEquals("AD N1", content(toDart("adNativeInvoke").get(0)).get("title"));

        // Disposing must destroy the native ad, whose tearDown removes the placeholder from its
        // parent; after that, the view must reject further loads.
        widget.dispose();
        assertEquals(0, layout.getChildCount());
        assertThrows(IllegalStateException.class, () -> host.call("adwidget", "loadAd", args("slotID", "N2", "width", 1, "height", 1)));
    }

    @Test
    public void adViewSplashDismissesAfterItsShowTime() {
        PlatformView widget = host.view("adwidget");
        host.call("adwidget", "loadSplashAd", args("slotID", "SP"));
        assertEquals(Collections.singletonList("AD SP"), Host.texts(widget.getView(), new ArrayList<>()));

        // Two seconds is less than APSplash's 5-second default, so this passes only if the widget
        // path sets a shorter time through setShowTime.
        host.waitSeconds(2);

        assertEquals(Collections.singletonList("dismiss"), messages("adSplashInvoke"));
    }

    @Test
    public void emptySlotFailsAndLoadWithoutSizeAnswersAnError() {
        host.view("adwidget");
        // Both empty-slot loads are still answered; the failures reach Dart only as "failed" and
        // "fail" events.
        assertTrue(host.call("adwidget", "loadSplashAd", args("slotID", "")).answered);
        assertTrue(host.call("adwidget", "loadAd", args("slotID", "", "width", 1, "height", 1)).answered);
        // This loadAd call has no width or height, and its reply is checked below for error code
        // "20001".
        BinaryMessenger.Reply reply = host.call("adwidget", "loadAd", args("slotID", "N1"));

        assertEquals(Collections.singletonList("failed"), messages("adSplashInvoke"));
        assertEquals(Collections.singletonList("fail"), messages("adNativeInvoke"));
        assertEquals("20001", reply.errorCode);
    }

    /**
     * The cast throws ClassCastException if "content" holds anything but a map.
     */
    private static Map<?, ?> content(Map<String, Object> call) {
        return (Map<?, ?>) call.get("content");
    }
}
