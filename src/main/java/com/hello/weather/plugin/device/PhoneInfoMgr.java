/*
 * Wraps one process-wide TelephonyManager to read SIM, operator, network and subscriber
 * identifiers, and adds static helpers for MAC address, local IP and phone-number checks. getImsi
 * tries a fixed chain of reflective per-slot lookups. getMobileIMSI builds on getImsi, falls back
 * to the default IMSI and filters results with isMobileCard. getMacAddress tries Wi-Fi first, then
 * the interface that owns the first routable local address. Instance methods share the
 * TelephonyManager held by the singleton, while the static helpers keep no state.
 */
package com.hello.weather.plugin.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneInfoMgr {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile PhoneInfoMgr mInstance = null;

    private TelephonyManager mTelMgr = null;
    private String mIMEI = null;
    private String mIMSI = null;

    private static Object lock = new Object();

    public enum SimType{
		/** 中国移动 */
        China_Mobile,
        /** 中国联通 */
        China_Unicom,
        /** 中国电信 */
        China_Telecom,
        /** 未知 */
        Unknown
    }

    public enum SimCardType {
        UNKNOWN,
        SIM,
        UIM,
        USIM
    }

    /**
     * mTelMgr may be null if the service is absent. Only getNetworkType and getNetworkSubType
     * guard against that.
     */
    private PhoneInfoMgr(Context context) {
        mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static PhoneInfoMgr getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    // The application context is stored instead of the caller's, so the singleton
                    // does not hold an Activity alive.
                    mInstance = new PhoneInfoMgr(context.getApplicationContext());
                }
            }
        }

        return mInstance;
    }

    public String getIMSINumber() {
        return mTelMgr.getSubscriberId();
    }

    public String getNetworkOperatorName() {
        return mTelMgr.getNetworkOperatorName();
    }

    public int getSimState() {
        return mTelMgr.getSimState();
    }

    public String getSimOperatorName() {
        return mTelMgr.getSimOperatorName();
    }

    public String getSimOperator() {
        return mTelMgr.getSimOperator();
    }

    /**
     * Splits the SIM operator code by position and needs at least five characters. For example,
     * "12345" gives MCC "123" here and MNC "45" from getMNCNumber. Shorter or null codes give
     * null.
     */
    public String getMCCNumber() {
        String imsi = getSimOperator();
        if (imsi != null && imsi.length() >= 5)
            return imsi.substring(0, 3);

        return null;
    }

    public String getMNCNumber() {
        String imsi = getSimOperator();
        if (imsi != null && imsi.length() >= 5)
            return imsi.substring(3, 5);

        return null;
    }

    /**
     * Uses only the two MNC characters and ignores the MCC. Null, or any code other than the
     * listed ones, falls through to Unknown.
     */
    public SimType getSimType() {
        String mnc = getMNCNumber();
        if (mnc != null) {
            if (mnc.equals("00") || mnc.equals("02")) {
                return SimType.China_Mobile;
            } else if (mnc.equals("01")) {
                return SimType.China_Unicom;
            }
            else if (mnc.equals("03") || mnc.equals("05")) {
                return SimType.China_Telecom;
            }
        }

        return SimType.Unknown;
    }

    /**
     * Derives a card type from the current radio network type: GPRS or EDGE map to SIM, UMTS maps
     * to USIM, and every other value, including unknown, maps to UIM.
     */
    public SimCardType getNetworkType() {
        if (null == mTelMgr) {
            return SimCardType.UNKNOWN;
        }

        switch (mTelMgr.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return SimCardType.SIM;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return SimCardType.USIM;
            default:
                return SimCardType.UIM;
        }
    }

    /**
     * Returns -1 when no telephony service exists, otherwise the raw network type constant.
     */
    public int getNetworkSubType() {
        if (null == mTelMgr) {
            return -1;
        }
        return mTelMgr.getNetworkType();
    }

    /**
     * Caches only a non-null result, so a null read is retried on the next call.
     */
    public String getIMEI()
    {
        if (mIMEI == null)
            mIMEI = mTelMgr.getDeviceId();

        return mIMEI;
    }

    /**
     * Unlike getIMEI, reads afresh on every call, so a SIM change is picked up.
     */
    public String getIMSI()
    {
        mIMSI = mTelMgr.getSubscriberId();
        return mIMSI;
    }

    /**
     * Slot 0 uses the passed context's standard service. Any other slot number goes through the
     * vendor class by reflection. Any reflective failure is printed and yields null.
     */
    public String getIMSIForMotorola(Context context, int card){
        if(card==0){
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSubscriberId();
        }else{
            try{
                Class secondaryTf = Class.forName("com.motorola.telephony.SecondaryTelephonyManager");
                Method getDefaultMethod = secondaryTf.getMethod("getDefault", new Class[]{});
                getDefaultMethod.setAccessible(true);
                Object secondaryTfObj = getDefaultMethod.invoke(secondaryTf, new Object[]{});
                Method getSubscriberId = secondaryTf.getMethod("getSubscriberId", new Class[]{});
                getSubscriberId.setAccessible(true);
                return (String)getSubscriberId.invoke(secondaryTfObj, new Object[]{});
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Tries six reflective routes in a fixed order and stops at the first one that yields a
     * non-null IMSI for slot i. canRead becomes true as soon as any route runs without throwing,
     * even if it returns null. The result is then an empty string, not an exception. Only when
     * every route throws does the method throw NoSuchMethodException.
     */
    public String getImsi(Context context , int i) throws NoSuchMethodException {

        String imsi = null;

        boolean canRead = false;

        try
        {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method getSubscriberIdGemini = telephonyManagerClass.getMethod("getSubscriberIdGemini", int.class);
            getSubscriberIdGemini.setAccessible(true);
            imsi = (String) getSubscriberIdGemini.invoke(mTelMgr, i); //TelephonyManager.getSubscriberIdGemini(int)
            canRead = true;
        }
        catch (Exception e)
        {
        }
        catch (Error e)
        {
        }

        if( imsi == null) {
            try {
                Class<?> msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
                Method getDefault = msimTelephonyManagerClass.getMethod("getDefault", new Class[] { });
                getDefault.setAccessible(true);
                Object invoke = getDefault.invoke(null, new Object[0]); // MSimTelephonyManager.getDefault();
                Method getSubscriberId = msimTelephonyManagerClass.getMethod("getSubscriberId", new Class[] { int.class});
                getSubscriberId.setAccessible(true);
                imsi = (String) getSubscriberId.invoke(invoke, i);//MSimTelephonyManager.getSubscriberId(Sim Id);
                canRead = true;
            } catch (Exception | Error e) {
            }
        }

        if( imsi == null) {
            try {
                Class<?> telephonyManagerExClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
                Method getDefault = telephonyManagerExClass.getMethod("getDefault", new Class[] { });
                getDefault.setAccessible(true);
                Object invoke = getDefault.invoke(null, new Object[0]); // TelephonyManagerEx.getDefault();
                Method  getSubscriberId = telephonyManagerExClass.getMethod("getSubscriberId", new Class[] { int.class});
                getSubscriberId.setAccessible(true);
                imsi = (String) getSubscriberId.invoke(invoke,i);// TelephonyManagerEx.getSubscriberId(Sim Id);
                canRead = true;
            } catch (Exception | Error e) {
            }
        }

        if( imsi == null) {
            try {
                Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
                Method getDefault = telephonyManagerClass.getMethod("getDefault", new Class[] {int.class});
                getDefault.setAccessible(true);
                Object invoke = getDefault.invoke(null, i); // TelephonyManager.getDefault(i);
                Method getSubscriberId = telephonyManagerClass.getMethod("getSubscriberId", new Class[] { });
                getSubscriberId.setAccessible(true);
                imsi = (String) getSubscriberId.invoke(invoke);//TelephonyManager.getSubscriberId();
                canRead = true;
            } catch (Exception | Error e) {
            }
        }

        if( imsi == null) {
            // This route takes its own slot argument: 10 for slot 0 and 11 for any other i.
            int p = (i == 0)?(10):(11);
            try {
                Class<?> htcTelephonyManagerClass = Class.forName("com.htc.service.HtcTelephonyManager");
                Method getSubscriberIdExt = htcTelephonyManagerClass.getMethod("getSubscriberIdExt", new Class[] {int.class});
                getSubscriberIdExt.setAccessible(true);
                imsi = (String) getSubscriberIdExt.invoke(htcTelephonyManagerClass, p);
                canRead = true;
            } catch (Exception | Error e) {
            }
        }

        if( imsi == null) {
            try{
                Method getDefault = TelephonyManager.class.getMethod("getDefault", new Class[] {});
                getDefault.setAccessible(true);
                TelephonyManager defaultTelephonyManager = (TelephonyManager) getDefault.invoke(TelephonyManager.class);
                Method  getSubscriberIdDs = TelephonyManager.class.getMethod("getSubscriberIdDs", new Class[] { int.class});
                getSubscriberIdDs.setAccessible(true);

                // Slot 0 reads the static int field SIM1 and any other slot reads SIM2. The
                // field's value, not i, is passed to getSubscriberIdDs.
                String field = "";
                if(i == 0)
                    field = "SIM1";
                else
                    field = "SIM2";

                Field definedField = TelephonyManager.class.getField(field);
                definedField.setAccessible(true);

                int base = definedField.getInt(null);
                imsi = (String)getSubscriberIdDs.invoke(defaultTelephonyManager, base);

                canRead = true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // A null from a route that did run becomes "", so callers that get a return value never
        // see null.
        if (imsi == null) {
            imsi = "";
        }
        if (!canRead) {
            throw new NoSuchMethodException();
        }

        return imsi;
    }


    /**
     * Returns the IMSIs of the two card slots that belong to mobile cards.
     * When neither slot can be read, the default IMSI is checked and stored in the first entry.
     * Entries that are not mobile cards stay null.
     */
    public String[] getMobileIMSI(Context context){
        // Both slots start as "", and any exception from getImsi is swallowed, so an unreadable
        // slot counts as empty.
        String imsi1 = "";
        String imsi2 = "";

        try {
             imsi1 = getImsi(context,0);
            if (imsi1 == null) {
                imsi1 = "";
            }
        }catch (Exception e){

        }


        try {
            imsi2 = getImsi(context,1);
            if (imsi2 == null) {
                imsi2 = "";
            }
        }catch (Exception e){

        }

        String[] mobileimis = new String[2];

        // The default IMSI is consulted only when both slots are empty. Its result can fill index
        // 0 only, and index 1 stays null.
        if(TextUtils.isEmpty(imsi1)&&TextUtils.isEmpty(imsi2)){
            String imsi = getIMSI();
           boolean ismobileCar = isMobileCard(imsi);
            if(ismobileCar) mobileimis[0] = imsi;

        }else{
            boolean ismoImsi1 = isMobileCard(imsi1);
            boolean ismoImsi2 = isMobileCard(imsi2);
            if(ismoImsi1) mobileimis[0] = imsi1;
            if(ismoImsi2) mobileimis[1] = imsi2;
        }
        return mobileimis;
    }

    /**
     * Needs at least five characters and then tests the two characters at index 3 and 4 against a
     * fixed set. Null, empty or short input returns false.
     */
    public boolean isMobileCard(String imsi){
        if (TextUtils.isEmpty(imsi) || imsi.length() < 5) {
            return false;
        }
        String code = imsi.substring(3,5);
        if ("00".equals(code) || "02".equals(code) || "07".equals(code)) {
            return true;
        }
        return false;
    }






    /**
     * An empty or null Wi-Fi result falls back to the IP-based lookup, which returns "" on
     * failure, so this may return a Wi-Fi-supplied value or "".
     */
    public static String getMacAddress(Context context) {
        // 先从WIFI获取Mac地址，获取不到再根据IP获取
        String macAddress = "";
        macAddress= getMacFromWifi(context);
        if( TextUtils.isEmpty(macAddress)){
           return  getLocalMacAddressFromIp();
        }
        else
            return macAddress;
    }

    /**
     * 根据wifi信息获取本地Mac
     */
    public static String getMacFromWifi(Context context) {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        // Null when there is no Wi-Fi service or no connection info.
        if(wifi== null) return null;

        WifiInfo info = wifi.getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    // 根据IP地址获取MAC地址
    public static String getLocalMacAddressFromIp() {
        // Any failure in the lookup, such as no matching interface or no hardware address, is
        // printed and leaves the result as "".
        String mac_s = "";
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * Writes each byte as two lowercase hex digits with no separators. For example, bytes 0x0A and
     * 0xFF become "0a" and "ff", giving "0aff". Single-digit values are padded with a leading
     * zero.
     */
    private static String byte2hex(byte[] b) {
        StringBuffer buffer = new StringBuffer(b.length);
        String temp = null;
        for(byte aB : b){
            // Masking with 0xFF stops negative bytes from sign-extending into eight hex digits.
            temp = Integer.toHexString(aB &0xFF);
            if(temp.length()==1){
                buffer.append("0");
                buffer.append(temp);
            }else{
                buffer.append(temp);
            }
        }
        return buffer.toString();
    }

    /**
     * Walks every interface and address and returns the first one that is neither loopback nor
     * link-local. That may be IPv4 or IPv6. It returns null if none exists or enumeration fails.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enIpAddress = networkInterface.getInetAddresses(); enIpAddress.hasMoreElements();) {
                    InetAddress inetAddress = enIpAddress.nextElement();
                    if ((!inetAddress.isLoopbackAddress()) && (!inetAddress.isLinkLocalAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }

    /**
     * A null argument throws here, since length is read before any check. The length test rejects
     * anything not 11 characters before the regex is compiled.
     */
    public static boolean isPhone(String phone) {
        if(phone.length()!=11) return false;
        // Accepts a listed three-digit prefix followed by exactly eight digits. For example,
        // prefix 155 passes through 15 followed by [5-9], while 154 fails because 4 is in neither
        // range.
        String reg = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[89]))\\d{8}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
