/*
 * Drives the "voice" channel and checks the events it sends to Dart as "onVoiceInvoke" calls. Each
 * event carries a "message" naming the recognizer callback and, where there is one, a "content"
 * payload. One test feeds results straight into the recognizer's listener to check how the words
 * are joined.
 */
package com.hello.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class VoiceTest extends RunningApp {

    @Test
    public void recognitionEventsReachDart() {
        // With no speech, the session yields begin, end and then an error whose content holds
        // ERROR_NO_SPEECH.
        assertTrue(host.call("voice", "startRecognize", null).answered);
        assertTrue(host.call("voice", "stopRecognize", null).answered);

        assertEquals(Arrays.asList("onBeginOfSpeech", "onEndOfSpeech", "onError"), messages("onVoiceInvoke"));
        assertEquals(SpeechRecognizer.ERROR_NO_SPEECH, ((Map<?, ?>) toDart("onVoiceInvoke").get(2).get("content")).get("errorCode"));
    }

    @Test
    public void theWordsOfTheSessionReachDartAsText() {
        host.call("voice", "startRecognize", null);
        // This is the listener the plugin gave the recognizer; calling it directly plays the
        // results in.
        RecognizerListener service = SpeechRecognizer.getRecognizer().getListener();
        // Each result holds word groups under "ws"; the first "w" of each group is taken, and the
        // parts are joined until the last result. Here "今天" + "天气" + "怎么样" gives one onResult. It
        // is at index 1 because index 0 is onBeginOfSpeech.
        service.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"今天\"}]},{\"cw\":[{\"w\":\"天气\"}]}]}"), false);
        service.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"怎么样\"}]}]}"), true);

        Map<String, Object> result = toDart("onVoiceInvoke").get(1);
        assertEquals("onResult", result.get("message"));
        assertEquals("今天天气怎么样", result.get("content"));
    }

    @Test
    public void cancelEndsTheSessionAndStartWorksAfterRelease() {
        host.call("voice", "startRecognize", null);
        // Cancel ends the session without end or error events. Release clears the recognizer, so
        // the next start must create a new one and begin again.
        host.call("voice", "cancelRecognize", null);
        host.call("voice", "stopRecognize", null);
        host.call("voice", "release", null);
        assertNull(SpeechRecognizer.getRecognizer());

        host.call("voice", "startRecognize", null);

        assertEquals(Arrays.asList("onBeginOfSpeech", "onBeginOfSpeech"), messages("onVoiceInvoke"));
    }
}
