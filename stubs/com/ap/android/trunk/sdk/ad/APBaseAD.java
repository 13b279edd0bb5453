/*
 * Stand-in for the ad SDK, which no registry serves: plain. The base of each ad: its slot, and the
 * solid placeholder view that stands for the creative and reports a click on it. Loads answer on
 * the main looper, as the SDK's callbacks do.
 */
package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class APBaseAD {
    protected final Activity activity;
    protected final String slotId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected TextView placeholder;

    protected APBaseAD(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    protected TextView placeholder(ViewGroup.LayoutParams params) {
        placeholder = new TextView(activity);
        placeholder.setText("AD " + slotId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFFE65100);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setLayoutParams(params);
        placeholder.setOnClickListener(v -> clicked());
        return placeholder;
    }

    protected abstract void clicked();

    /** Stops pending callbacks and takes the placeholder off the screen. */
    protected void tearDown() {
        handler.removeCallbacksAndMessages(null);
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
    }
}
