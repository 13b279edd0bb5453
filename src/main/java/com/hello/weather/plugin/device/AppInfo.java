/*
 * Holds one shared, serializable record of device and client properties, which other code reads
 * through getInstance. initPropertyInfo fills that record from system settings, the version,
 * network and MAC helpers and the telephony service. Once clientVer is non-empty, later calls
 * leave the record untouched.
 */
package com.hello.weather.plugin.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Serializable;

public class AppInfo implements Serializable {

    public  AppInfo() {
        os = "android";
        pushToken = "";
    }

    /**
     * Created eagerly, so getInstance never returns null; fields keep their constructor defaults
     * until initPropertyInfo runs.
     */
    private static AppInfo appInfo = new AppInfo();
    public static AppInfo getInstance() {return appInfo;}

    public String os;
    public String osVer;
    public int buildVer;
    public String channel;
    public String clientVer;
    public int clientVerNum;
    public String deviceId;
    public String netType;
    public String androidId;
    public String imei;
    public String imsi;
    public String phoneModel;
    public String mac;
    public String pushToken;

    public static boolean initPropertyInfo(Context context) {

        try {
            // clientVer acts as the done flag, so repeat calls skip every read and still return
            // true. A failure after this point returns false but leaves clientVer and earlier
            // fields set, so the block is not retried.
            if (TextUtils.isEmpty(appInfo.clientVer)) {
                appInfo.deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                appInfo.clientVer = VersionUtil.getVersionName(context);
                appInfo.clientVerNum = VersionUtil.getVersionCode(context);
                appInfo.phoneModel = android.os.Build.MODEL;
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                appInfo.mac = PhoneInfoMgr.getMacAddress(context);

                // A fresh random value from RandomHelper, not read from the device.
                appInfo.androidId = RandomHelper.uuid();
                appInfo.osVer = android.os.Build.VERSION.RELEASE;
                appInfo.buildVer = android.os.Build.VERSION.SDK_INT;

                appInfo.channel = "C10001";

                switch (NetWorkUtils.getAPNType(context)) {
                    case 1:
                        appInfo.netType = "wifi";
                        break;
                    case 2:
                        appInfo.netType = "2G";
                        break;
                    case 3:
                        appInfo.netType = "3G";
                        break;
                    case 4:
                        appInfo.netType = "4G";
                        break;
                    default:
                        appInfo.netType = "未知";
                        break;
                }

                // Runs last, so a null telephony service or a refused read throws here, after the
                // other fields are already filled.
                appInfo.imei = tm.getDeviceId();
                appInfo.imsi = tm.getSubscriberId();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
