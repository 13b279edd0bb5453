/*
 * A test screen whose buttons start and stop speech recognition, send a sample notification to
 * NotifyService, show a rewarded video ad, and open SpalshActivity. onCreate builds one AsrUtil
 * whose callbacks only log. It also registers the rewarded-video listener before any button can be
 * tapped. needIncentivized remembers a tap made before a video was ready, so that loadSuccess can
 * show the video later; every other listener event clears it. A native ad loader forwards the
 * activity's resume, pause and destroy calls to the current APNative.
 */
package com.hello.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.hello.weather.plugin.notifycation.NotifyBean;
import com.hello.weather.plugin.notifycation.NotifyService;
import com.hello.weather.plugin.voice.AsrUtil;
import com.iflytek.cloud.SpeechError;

public class TestMainActivity extends Activity {
    /**
     * Current native ad. loadAd destroys it and replaces it on each call, and the lifecycle
     * methods below forward to it when it is non-null.
     */
    private APNative apNative;
    /**
     * Host for the native ad's exposure view, which is cleared and refilled in the success
     * callback.
     */
    private LinearLayout myNativeView;
    private boolean mHasFocus = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.test_main_layout);
        // One recognizer per activity, shared by the start and stop buttons.
        asrUtil = new AsrUtil(this);
        findViewById(R.id.startRec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes a new callback whose events only go to the log under the tag
                // "dsad".
                asrUtil.startRecognize(new AsrUtil.RecognizerCallBack() {
                    @Override
                    public void onBeginOfSpeech() {
                        Log.e("dsad","onBeginOfSpeech");
                    }

                    @Override
                    public void onError(SpeechError error) {
                        Log.e("dsad","onError"+error.getErrorDescription());

                    }

                    @Override
                    public void onEndOfSpeech() {
                        Log.e("dsad","onEndOfSpeech");
                    }

                    @Override
                    public void onResult(String result) {
                        Log.e("dsad","onResult"+result);
                    }

                    @Override
                    public void onInfo(String info) {
                        Log.e("dsad","onInfo"+info);
                    }

                    @Override
                    public void onVolumeChanged(int volume) {
                        Log.e("dsad","onVolumeChanged");
                    }
                });
            }
        });  findViewById(R.id.endRec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the recognition begun by the startRec button.
                asrUtil.stopRecognize();
            }
        });

        findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestMainActivity.this, NotifyService.class);
                // Sample bean with fixed texts, an image asset path and a logo name, sent as the
                // intent extra "weatherBean"; each tap starts the service again with it.
                NotifyBean bean = new NotifyBean();
                bean.dampnessDesc = "湿度描述";
                bean.desc = "整体描述";
                bean.gradeDesc = "风级描述";
                bean.qualityDesc = "良";
                bean.qualityDescColor = "#FFFF0000";
                bean.weatherImgPath = "assets/images/weather/jufeng_01.png";
                bean.notifyLogo = "jufeng_01";
                intent.putExtra("weatherBean", bean);
                startService(intent);
            }
        });
        // Runs during onCreate so the listener and activity are set before the aDIntertitial
        // button can ask for a video.
        initIntertitial();


        findViewById(R.id.aDIntertitial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ready video is shown at once. Otherwise the flag is set, and loadSuccess shows
                // the video when loading ends. Example: tap before load, flag true, loadSuccess
                // shows the video and clears the flag.
                if (APIncentivized.isReady()) {
                    APIncentivized.showVideoAD(TestMainActivity.this);
                    needIncentivized = false;
                    Log.e("aDIntertitial", "isReady");
                }else {
                    needIncentivized = true;
                }
            }
        });
        findViewById(R.id.aDsplash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestMainActivity.this,SpalshActivity.class);
                // Fixed slot id passed as the "slotId" extra; SpalshActivity closes immediately
                // without one.
                intent.putExtra("slotId","JyeErVyv");
                startActivity(intent);
            }
        });
    }
    private APSplash splash;

    private void initIntertitial(){
        // Gives the SDK this activity to show the video from.
        APIncentivized.setActivity(this);
        APIncentivized.setListener(new APIncentivizedADListener() {
            @Override
            public void loadFailed(String slotId) {
                Log.e("aDIntertitial", "");
                // A failed load drops any pending request, so a later load does not show a video
                // tapped for earlier.
                needIncentivized = false;
            }

            @Override
            public void loadSuccess() {
                Log.e("aDIntertitial", "");
                // Shows the video only when a tap came in before it was ready; clearing the flag
                // afterwards keeps a further load from showing it again.
                if (needIncentivized) {
                    APIncentivized.showVideoAD(TestMainActivity.this);
                    needIncentivized = false;
                }
            }

            @Override
            public void showComplete() {
                Log.e("aDIntertitial", "");
                needIncentivized = false;
            }

            @Override
            public void clicked() {
                Log.e("aDIntertitial", "");
                needIncentivized = false;
            }

            @Override
            public void showFailed(String slotId) {
                Log.e("aDIntertitial", "");
                needIncentivized = false;
            }

            @Override
            public void showSkip() {
                Log.e("aDIntertitial", "");
                needIncentivized = false;
            }
        });
    }

    /**
     * True only between a tap that found no ready video and the next listener event.
     */
    private boolean needIncentivized = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }

    /**
     * Destroys the previous native ad, printing any error instead of throwing, and creates a new
     * one. width and height go in as the preferred image size before loadNative starts the load.
     * On success the listener puts the exposure view into myNativeView, shows the ad and logs its
     * text fields; every other event is ignored.
     */
    private void loadAd(String slotId, int width, int height) {
        try {
            if (apNative != null) {
                apNative.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        apNative = new APNative(this, slotId, new APNativeADListener() {
            @Override
            public void success(APBaseAD baseAD, String slotId) {
                try{
                    myNativeView.removeAllViews();
                    myNativeView.addView(apNative.getExposureView(myNativeView, 500));
                    apNative.show();
                    // The ad is cast to read its icon, action, description, image and title for
                    // the log.
                    APNative adNative = (APNative) baseAD;
                    Log.e("text","icon"+adNative.getIconUrl());
                    Log.e("text","action"+adNative.getActionText());
                    Log.e("text","desc"+adNative.getDesc());
                    Log.e("text","imgUrl"+adNative.getImageUrl());
                    Log.e("text","title"+adNative.getTitle());

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void close(APBaseAD baseAD, String slotId) {

            }

            @Override
            public void fail(APBaseAD baseAD, String slotId, String reason) {

            }

            @Override
            public void click(APBaseAD baseAD, String slotId) {

            }

            @Override
            public void videoShowCountDown(APBaseAD baseAD, int countDown) {

            }

            @Override
            public void videoShowCompleted(APBaseAD baseAD) {

            }

            @Override
            public void videoShowFailed(APBaseAD baseAD, String reason) {

            }

            @Override
            public void gotoDeeplink(APBaseAD baseAD) {

            }

            @Override
            public void gotoDownload(APBaseAD baseAD) {

            }
        });
        apNative.setPreferImageSize(width, height);
        apNative.loadNative();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // apNative is null until loadAd has run, so each lifecycle forward is guarded.
        if (apNative != null) {
            apNative.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (apNative != null) {
            apNative.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apNative != null) {
            apNative.onDestroy();
        }
    }

    /**
     * Created in onCreate and used by both recognition buttons.
     */
    AsrUtil asrUtil;


}
