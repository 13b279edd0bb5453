/* Stand-in for the location SDK's listener, which no registry serves: plain. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
