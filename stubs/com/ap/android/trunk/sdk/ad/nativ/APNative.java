/*
 * Stand-in for the ad SDK's native ad, which no registry serves: plain. A load with a slot id fills
 * with a solid placeholder; an empty slot id fails. Its texts name the slot; it has no images.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;

public class APNative extends APBaseAD {
    private final APNativeADListener listener;
    private int preferHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public APNative(Activity activity, String slotId, APNativeADListener listener) {
        super(activity, slotId);
        this.listener = listener;
    }

    /** Sizes in pixels; the placeholder takes the height, its width comes with getExposureView. */
    public void setPreferImageSize(int width, int height) {
        preferHeight = height;
    }

    public void loadNative() {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.fail(this, slotId, "empty slot id");
            } else {
                listener.success(this, slotId);
            }
        });
    }

    public View getExposureView(ViewGroup container, int width) {
        return placeholder(new ViewGroup.LayoutParams(width, preferHeight));
    }

    /** The stand-in counts no impressions. */
    public void show() {
    }

    @Override
    protected void clicked() {
        listener.click(this, slotId);
    }

    public String getTitle() {
        return "AD " + slotId;
    }

    public String getDesc() {
        return "placeholder ad for slot " + slotId;
    }

    public String getActionText() {
        return "open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        tearDown();
    }

    public void destroy() {
        tearDown();
    }
}
