/*
 * Stand-in for the speech SDK's recognizer, which no registry serves: plain, with no engine.
 * Starting reports the beginning of speech; stopping reports its end and then an error that no
 * speech was heard. It keeps the listener it was given, so a test can play the service's part.
 * As in the SDK there is one recognizer at a time, until it is destroyed.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    /** The error code for a session in which no speech was heard. */
    public static final int ERROR_NO_SPEECH = 10118;

    private static SpeechRecognizer recognizer;
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public RecognizerListener getListener() {
        return listener;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        RecognizerListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onEndOfSpeech();
            stopped.onError(new SpeechError(ERROR_NO_SPEECH, "no speech was heard"));
        }
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        cancel();
        recognizer = null;
        return true;
    }
}
