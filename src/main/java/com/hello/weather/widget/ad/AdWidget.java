/*
 * Hosts a native LinearLayout inside a Flutter view and loads either a native ad or a splash ad
 * from the ad SDK into it, on commands received over a method channel. Flutter calls loadAd or
 * loadSplashAd, and onMethodCall unpacks the arguments and answers at once. Ad events arrive later
 * through SDK listeners that call sendMessage, which pushes them back to Flutter on adNativeInvoke
 * or adSplashInvoke. The apNative and splash fields hold the current ads and are shared by the
 * loaders, the listeners and the lifecycle hooks, which pause, resume and destroy them.
 */
package com.hello.weather.widget.ad;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: Android Native View 实现
 */
public class AdWidget implements PlatformView, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    // 与Flutter通信使用，调用Flutter的Channel
    private MethodChannel methodChannel;

    // 声明原生控件
    private final LinearLayout myNativeView;

    /**
     * Used as the context for the layout and for both ad SDK objects.
     */
    private Activity activity;

    /**
     * Method names Flutter receives events on: this one for splash events, the next for native ad
     * events.
     */
    private final String INVOKE_METHON_SPL = "adSplashInvoke";
    private final String INVOKE_METHON_NATIVE = "adNativeInvoke";
    private APNative apNative;
    private APSplash splash;

    /**
     * The channel name is the same string the plugin registers this view type under, and the
     * handler is set here so Flutter can send loadAd as soon as the view exists.
     */
    AdWidget(Activity activity, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.activity = activity;
        methodChannel = new MethodChannel(messenger, "com.hello.weather.widget.ad/adwidget");
        methodChannel.setMethodCallHandler(this);

        // 实例化原生控件
        myNativeView = new LinearLayout(activity);
        myNativeView.setOrientation(LinearLayout.VERTICAL);
    }

    // 返回原生view
    @Override
    public View getView() {
        return myNativeView;
    }

    /**
     * Resumes the native ad when the Flutter view attaches and pauses it on detach; both do
     * nothing before loadAd has run.
     */
    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        if (apNative != null) {
            apNative.onResume();
        }
    }

    @Override
    public void onFlutterViewDetached() {
        if (apNative != null) {
            apNative.onPause();
        }

    }

    /**
     * Unregisters the handler first so no further Flutter calls reach this instance, then destroys
     * both ads, logging any error from the splash teardown.
     */
    @Override
    public void dispose() {
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }

        if (apNative != null) {
            apNative.destroy();
        }

        try {
            if (splash != null) {
                splash.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接收Flutter传过来的参数
     * <p>
     * setMethodCallHandler方法的回调，在这里接收Flutter传过来的参数
     * 同时可以通过MethodChannel.Result的参数返回结果
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // A missing key, a non-Map argument or a null width or height fails here, is logged and
        // answered with an error. Unknown method names are answered as not implemented.
        try {
            switch (methodCall.method) {
                case "loadAd":
                    Map map = (Map) methodCall.arguments;
                    String slotID = (String) map.get("slotID");
                    // A Dart int beyond 32 bits arrives as a Long and a double as a Double; either
                    // fails this cast and gets error 20001.
                    int width = (int) map.get("width");
                    int height = (int) map.get("height");

                    loadAd(slotID, width, height, result);
                    break;
                case "loadSplashAd":
                    map = (Map) methodCall.arguments;
                    slotID = (String) map.get("slotID");
                    loadSplashAd(slotID, result);
                    break;

                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error("20001", e.getMessage(), null);
        }
    }


    private void loadAd(String slotID, int width, int height, MethodChannel.Result result) {
        try {
            // Destroys the previous native ad so each view holds at most one; a failure here is
            // logged and loading goes on.
            if (apNative != null) {
                apNative.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every listener callback forwards its event name as the message with status 10001; only
        // success also changes the view.
        apNative = new APNative(activity, slotID, new APNativeADListener() {
            @Override
            public void success(APBaseAD apBaseAD, String s) {
                try {
                    myNativeView.removeAllViews();
                    // Resizes the container to full width and content height before adding the
                    // ad's exposure view; if the layout params are missing or any step throws, the
                    // error is logged and the success event is still sent.
                    ViewGroup.LayoutParams params = myNativeView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    myNativeView.setOrientation(LinearLayout.VERTICAL);
                    myNativeView.setLayoutParams(params);
                    myNativeView.addView(apNative.getExposureView(myNativeView, ViewGroup.LayoutParams.MATCH_PARENT));
                    apNative.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "success", apBaseAD);
            }

            @Override
            public void fail(APBaseAD apBaseAD, String s, String s1) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "fail", apBaseAD);
            }

            @Override
            public void close(APBaseAD apBaseAD, String s) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "close", apBaseAD);
            }

            @Override
            public void click(APBaseAD apBaseAD, String s) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "click", apBaseAD);
            }

            @Override
            public void gotoDeeplink(APBaseAD apBaseAD) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "gotoDeeplink", apBaseAD);
            }

            @Override
            public void gotoDownload(APBaseAD apBaseAD) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "gotoDownload", apBaseAD);
            }

            @Override
            public void videoShowFailed(APBaseAD apBaseAD, String s) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "videoShowFailed", apBaseAD);
            }

            @Override
            public void videoShowCompleted(APBaseAD apBaseAD) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "videoShowCompleted", apBaseAD);
            }

            @Override
            public void videoShowCountDown(APBaseAD apBaseAD, int i) {
                sendMessage(INVOKE_METHON_NATIVE, slotID, "10001", "videoShowCountDown", apBaseAD);
            }
        });

        // The width and height from Flutter only set the preferred image size; the container's own
        // size is set in success.
        apNative.setPreferImageSize(width, height);
        apNative.loadNative();
        // Answers Flutter as soon as loading starts; whether the ad loaded is reported later
        // through adNativeInvoke.
        result.success(null);
    }


    private void loadSplashAd(String slotID, MethodChannel.Result result) {
        // The splash listener forwards dismiss, clicked and failed to Flutter; present sends
        // nothing.
        splash = new APSplash(activity, slotID, new APSplashADListener() {
            @Override
            public void dismiss(APBaseAD apBaseAD, String s) {
                try {
                    // Destroys the splash before telling Flutter it was dismissed; a teardown
                    // error is logged and the message is still sent.
                    if (splash != null) {
                        splash.onDestroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendMessage(INVOKE_METHON_SPL, slotID, "10001", "dismiss", apBaseAD);
            }

            @Override
            public void clicked(APBaseAD apBaseAD, String s) {
                sendMessage(INVOKE_METHON_SPL, slotID, "10001", "clicked", apBaseAD);
            }

            @Override
            public void present(APBaseAD apBaseAD, String s) {
            }

            @Override
            public void failed(APBaseAD apBaseAD, String s, String s1) {
                sendMessage(INVOKE_METHON_SPL, slotID, "10001", "failed", apBaseAD);
            }
        });

        splash.setShowTime(2);
        splash.setWaitTimeOut(5);

        // Clears any native ad views so the splash has the container to itself.
        myNativeView.removeAllViews();
        splash.loadAndPresent(myNativeView, 0);
        // Answers Flutter as soon as the splash request starts; its outcome arrives later through
        // adSplashInvoke.
        result.success(null);
    }


    /**
     * Builds the payload Flutter receives, for example {statusCode: "10001", message: "click",
     * content: {slotId, icon, action, desc, imgUrl, title}}; a null status or message leaves its
     * key out, and any exception is only logged.
     */
    private void sendMessage(String method, String slotId, String statusCode, String message, APBaseAD apBaseAD) {
        try {
            Map map = new HashMap();
            if (statusCode != null) {
                map.put("statusCode", statusCode);
            }
            if (message != null) {
                map.put("message", message);
            }

            JSONObject content = new JSONObject();
            content.put("slotId", slotId);

            if (apBaseAD != null) {
                try {
                    // Ad details are read only when the ad object is an APNative; for any other
                    // type the cast throws, is logged, and content holds just slotId.
                    APNative nativeData = (APNative) apBaseAD;
                    content.put("icon", nativeData.getIconUrl());
                    content.put("action", nativeData.getActionText());
                    content.put("desc", nativeData.getDesc());
                    content.put("imgUrl", nativeData.getImageUrl());
                    content.put("title", nativeData.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            map.put("content", content);

            methodChannel.invokeMethod(method, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false reports that this view handles no activity results; the input connection
     * hooks below do nothing.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public void onInputConnectionUnlocked() {

    }
}
