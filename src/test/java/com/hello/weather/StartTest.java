/*
 * Checks that MainActivity sets up each method channel and the ad platform view, and that its
 * static ad channel sends on the ad channel name.
 */
package com.hello.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hello.weather.widget.ad.AdWidget;
import com.hello.weather.widget.ad.AdWidgetViewPlugin;

import org.junit.Test;

public class StartTest extends RunningApp {

    @Test
    public void mainActivityRegistersEveryChannelAndTheAdView() {
        for (String channel : new String[] {"ad", "keyboard", "location", "voice", "device", "notify"}) {
            // The test passes only if none of the six channel names throws on an unknown method.
            host.call(channel, "noSuchMethod", null);
        }
        assertTrue(main.hasPlugin(AdWidgetViewPlugin.class.getCanonicalName()));
        assertTrue(host.view("adwidget") instanceof AdWidget);

        MainActivity.Companion.getAdPluginChannel().invokeMethod("adSplashInvoke", null);
        // Index 0 works because nothing else has been sent to Dart yet in this test.
        assertEquals("com.hello.weather.plugin/ad", host.messenger().sentToDart().get(0).channel);
    }
}
