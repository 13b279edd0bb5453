/*
 * Stand-in for the location SDK's client, which reads the device: it hands on to Android's
 * LocationManager (the last known GPS fix, then the network one) and converts that WGS84 fix to the
 * option's coordinate type (bd09ll or gcj02; any other stays wgs84) with the map replacement.
 * Without a fix it reports Double.MIN_VALUE coordinates. Each start delivers one location to the
 * registered listeners on the main looper.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(() -> {
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (fix == null) {
            return location;
        }
        LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
        String coorType = option.getCoorType();
        if ("bd09ll".equals(coorType) || "gcj02".equals(coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        } else {
            coorType = "wgs84";
        }
        if ("gcj02".equals(coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL).coord(point).convert();
        }
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        location.setRadius(fix.getAccuracy());
        location.setCoorType(coorType);
        return location;
    }
}
