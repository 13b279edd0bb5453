/* Stand-in for the speech SDK's init listener, which no registry serves: plain. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
