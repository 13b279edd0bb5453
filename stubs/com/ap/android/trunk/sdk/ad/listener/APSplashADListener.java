/* Stand-in for the ad SDK's splash listener, which no registry serves: plain. */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.APBaseAD;

public interface APSplashADListener {
    void failed(APBaseAD ad, String slotId, String reason);

    void present(APBaseAD ad, String slotId);

    void clicked(APBaseAD ad, String slotId);

    void dismiss(APBaseAD ad, String slotId);
}
