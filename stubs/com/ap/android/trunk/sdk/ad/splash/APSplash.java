/*
 * Stand-in for the ad SDK's splash, which no registry serves: plain. With a slot id it shows a
 * solid placeholder above the app's bottom layout and dismisses after its show time; an empty slot
 * id fails. It fills at once, so its wait time-out never runs out.
 */
package com.ap.android.trunk.sdk.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;

public class APSplash extends APBaseAD {
    private final APSplashADListener listener;
    private int showTime = 5;

    public APSplash(Activity activity, String slotId, APSplashADListener listener) {
        super(activity, slotId);
        this.listener = listener;
    }

    /** In seconds. */
    public void setShowTime(int seconds) {
        showTime = seconds;
    }

    public void setWaitTimeOut(int seconds) {
    }

    public void loadAndPresent(ViewGroup container, int bottomLayoutId) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.failed(this, slotId, "empty slot id");
                return;
            }
            container.addView(placeholder(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)));
            if (bottomLayoutId != 0) {
                LayoutInflater.from(activity).inflate(bottomLayoutId, container, true);
            }
            listener.present(this, slotId);
            handler.postDelayed(() -> listener.dismiss(this, slotId), showTime * 1000L);
        });
    }

    @Override
    protected void clicked() {
        listener.clicked(this, slotId);
    }

    public void onDestroy() {
        tearDown();
    }
}
