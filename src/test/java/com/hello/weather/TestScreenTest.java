/*
 * Opens TestMainActivity before each test and clicks its buttons by name. Each test then checks
 * the button's effect through the log, the ongoing notification, the readiness of APIncentivized
 * or the splash on top.
 */
package com.hello.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.hello.weather.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The native test screen's buttons. */
public class TestScreenTest extends RunningApp {

    @Before
    public void openTestScreen() throws Exception {
        host.open("TestMainActivity");
    }

    @Test
    public void recognitionButtonsStartAndStopRecognizing() {
        host.click("startRec");
        host.click("endRec");

        List<String> logged = new ArrayList<>();
        // The tag "dsad" is matched as it stands. With no speech heard, begin, end and an error
        // message are logged in that order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dsad")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("onBeginOfSpeech", "onEndOfSpeech", "onErrorno speech was heard"), logged);
    }

    @Test
    public void serviceButtonShowsTheSampleWeatherNotification() {
        host.click("service");

        assertEquals(R.drawable.jufeng_01, host.ongoingNotification().getSmallIcon().getResId());
        // The button posts fixed sample texts with the "良" quality and the jufeng_01 icon.
        assertEquals(Arrays.asList("整体描述", "风级描述", "湿度描述", "空气", "良", "现在"), host.notificationTexts());
    }

    @Test
    public void videoButtonShowsTheVideoOnItsLoadOrAtOnce() {
        host.click("aDIntertitial");
        // Clicked before any video is ready, the request waits; the load two seconds later shows
        // the video, so it is not ready afterwards.
        host.waitSeconds(2);
        assertFalse("shown on its load", APIncentivized.isReady());

        // Two more seconds let the next video load unrequested, so it stays ready until the second
        // click shows it at once.
        host.waitSeconds(2);
        assertTrue(APIncentivized.isReady());
        host.click("aDIntertitial");
        assertFalse("shown at once", APIncentivized.isReady());
    }

    @Test
    public void splashButtonOpensTheSplashForItsSlot() {
        host.click("aDsplash");

        // The splash receives its slot as the "slotId" extra and shows it in the placeholder text.
        assertEquals("JyeErVyv", host.top().getIntent().getStringExtra("slotId"));
        assertEquals(Arrays.asList("AD JyeErVyv", "天气"), Host.texts(host.top().findViewById(R.id.adContainer), new ArrayList<>()));
    }
}
