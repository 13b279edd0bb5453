/* Stand-in for the ad SDK's native ad listener, which no registry serves: plain. */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.APBaseAD;

public interface APNativeADListener {
    void success(APBaseAD ad, String slotId);

    void fail(APBaseAD ad, String slotId, String reason);

    void click(APBaseAD ad, String slotId);

    void close(APBaseAD ad, String slotId);

    void gotoDeeplink(APBaseAD ad);

    void gotoDownload(APBaseAD ad);

    void videoShowFailed(APBaseAD ad, String reason);

    void videoShowCompleted(APBaseAD ad);

    void videoShowCountDown(APBaseAD ad, int countDown);
}
