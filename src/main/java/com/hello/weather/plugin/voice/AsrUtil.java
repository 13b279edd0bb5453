package com.hello.weather.plugin.voice;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Speech recognition for one caller at a time: passes the recognizer's events to the callback of
 * the latest startRecognize, the recognized words as plain text once the session's last result
 * has arrived. After release, the next start creates a new recognizer.
 */
public class AsrUtil {

    public interface RecognizerCallBack {
        void onBeginOfSpeech();

        void onError(SpeechError error);

        void onEndOfSpeech();

        void onResult(String result);

        void onInfo(String info);

        void onVolumeChanged(int volume);
    }

    private final Context context;
    private SpeechRecognizer recognizer;
    private RecognizerCallBack callBack;
    private final StringBuilder text = new StringBuilder();

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (callBack != null) callBack.onVolumeChanged(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            if (callBack != null) callBack.onBeginOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            if (callBack != null) callBack.onEndOfSpeech();
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            text.append(words(result.getResultString()));
            if (isLast && callBack != null) callBack.onResult(text.toString());
        }

        @Override
        public void onError(SpeechError error) {
            if (callBack != null) callBack.onError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (callBack != null) callBack.onInfo("event " + eventType + ": " + arg1 + ", " + arg2);
        }
    };

    public AsrUtil(Context context) {
        this.context = context;
    }

    public void startRecognize(RecognizerCallBack callBack) {
        this.callBack = callBack;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context, null);
        }
        text.setLength(0);
        recognizer.startListening(listener);
    }

    public void stopRecognize() {
        if (recognizer != null) recognizer.stopListening();
    }

    public void cancelRecognize() {
        if (recognizer != null) recognizer.cancel();
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * A result is JSON whose "ws" array holds one entry a word, with the candidates in "cw"; the
     * first candidate's "w" is the word.
     */
    private static String words(String json) {
        StringBuilder words = new StringBuilder();
        JSONArray ws = JSON.parseObject(json).getJSONArray("ws");
        for (int i = 0; ws != null && i < ws.size(); i++) {
            JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
            if (cw != null && !cw.isEmpty()) {
                JSONObject candidate = cw.getJSONObject(0);
                words.append(candidate.getString("w"));
            }
        }
        return words.toString();
    }
}
