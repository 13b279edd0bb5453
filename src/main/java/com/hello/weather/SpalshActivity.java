/*
 * Shows a full-screen splash ad for a slot id taken from the launching intent, then reports what
 * happened to it through the main activity's ad plugin channel. onCreate reads the "slotId" extra
 * and stops early if it is missing or empty. Otherwise it pads the ad container below the status
 * bar and calls loadAd. The listener turns failure, dismissal and click into sendMessage calls,
 * each with status code "10001" and the event name as the message; failure and dismissal also
 * close the activity.
 */
package com.hello.weather;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.hello.weather.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class SpalshActivity extends Activity {

    /**
     * Container the splash ad is drawn into; onCreate sets it before loadAd runs, and the listener
     * and loadAd both rely on it being set.
     */
    private LinearLayout adContanier = null;
    private String slotId = null;
    private APSplash splash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.keepFullScreenWithStatusBar(this,false);
        setContentView(R.layout.spalsh_ad_layout);
        slotId = getIntent().getStringExtra("slotId");
        // Without a slot id there is nothing to load, so the activity closes before looking up the
        // container or creating the splash.
        if (TextUtils.isEmpty(slotId)) {
            this.finish();
            return;
        }
        adContanier = findViewById(R.id.adContainer);
        // Top padding equal to the status bar height keeps the ad clear of the status bar, which
        // the full-screen call above leaves visible.
        paddingStatusBar(adContanier);
        loadAd();
    }

    public void loadAd() {
        splash = new APSplash(this, slotId, new APSplashADListener() {
            @Override
            public void failed(APBaseAD baseAD, String slotId, String reason) {
                // The listener's own slotId parameter shadows the field here, so the field from
                // the intent is reported explicitly.
                sendMessage(SpalshActivity.this.slotId, "10001", "failed",baseAD);
                finish();
            }

            @Override
            public void dismiss(APBaseAD baseAD, String slotId) {
                try {
                    sendMessage(SpalshActivity.this.slotId, "10001", "dismiss",baseAD);
                    adContanier.removeAllViews();
                    SpalshActivity.this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void present(APBaseAD baseAD, String slotId) {

            }

            @Override
            public void clicked(APBaseAD baseAD, String slotId) {
                sendMessage(SpalshActivity.this.slotId, "10001", "clicked",baseAD);

            }
        });
        splash.loadAndPresent(adContanier, R.layout.splash_bottom);
    }
    /**
     * Builds a map with "statusCode" and "message" (each left out when null) and "content", a JSON
     * object with the slot id. When the ad can be read as a native ad, content also gets its icon,
     * action, desc, imgUrl and title. The map is sent as "adSplashInvoke". Errors are printed,
     * never thrown, so listener callbacks still reach finish.
     */
    private void sendMessage(String slotId, String statusCode,  String message,APBaseAD ad) {
        try{
            Map<String, Object> channelMap = new HashMap<>();
            if (statusCode != null) {
                channelMap.put("statusCode", statusCode);
            }
            if (message != null) {
                channelMap.put("message", message);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("slotId", slotId);
            if(ad!=null) {
               try {
                   // A splash ad that is not an APNative throws here; the inner catch keeps the
                   // message going out with only the slot id in content.
                   APNative adNative = (APNative) ad;
                    jsonObject.put("icon", adNative.getIconUrl());
                    jsonObject.put("action", adNative.getActionText());
                    jsonObject.put("desc", adNative.getDesc());
                    jsonObject.put("imgUrl", adNative.getImageUrl());
                    jsonObject.put("title", adNative.getTitle());
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
            channelMap.put("content",jsonObject);
            // With no channel set there is no receiver, and the event is dropped.
            if (MainActivity.Companion.getAdPluginChannel() != null){
                MainActivity.Companion.getAdPluginChannel().invokeMethod("adSplashInvoke", channelMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void paddingStatusBar(View view) {
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void onDestroy() {
        try{
            // splash stays null when onCreate finished early for a missing slot id.
            if (splash != null) {
                splash.onDestroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations turns off the exit transition for every close, including those
        // started from the listener.
        overridePendingTransition(0, 0);
    }
}
