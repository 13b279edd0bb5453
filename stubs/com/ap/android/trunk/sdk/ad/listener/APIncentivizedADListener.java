/* Stand-in for the ad SDK's incentivized video listener, which no registry serves: plain. */
package com.ap.android.trunk.sdk.ad.listener;

public interface APIncentivizedADListener {
    void loadSuccess();

    void loadFailed(String slotId);

    void showComplete();

    void showFailed(String slotId);

    void showSkip();

    void clicked();
}
