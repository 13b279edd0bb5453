/*
 * Checks the device, keyboard and location channels and the helpers behind them. Robolectric
 * shadows set the network, telephony, Wi-Fi and keyboard state before each query. The connect
 * helper installs a connected active network and returns NetWorkUtils.getAPNType, so each network
 * kind takes one line. Location tests feed a GPS fix through host.gps and expect the reply in
 * bd09ll, with the location service stopped once a reply is given.
 */
package com.hello.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.hello.weather.bdmap.util.MapPoiConvertUtil;
import com.hello.weather.example.Host;
import com.hello.weather.plugin.device.NetWorkUtils;
import com.hello.weather.plugin.device.PhoneInfoMgr;
import com.hello.weather.plugin.device.PhoneInfoMgr.SimCardType;
import com.hello.weather.plugin.device.PhoneInfoMgr.SimType;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;

public class DeviceTest extends RunningApp {

    @Test
    public void deviceInfoRepliesTheAppInfo() {
        // A Wi-Fi connection with subtype 0; netType must read "wifi".
        connect(ConnectivityManager.TYPE_WIFI, 0);
        Map<?, ?> reply = (Map<?, ?>) host.call("device", "getDeviceInfo", null).value;

        // "10001" marks success in these replies, and "20001" with message "error" marks failure
        // in the location test below.
        assertEquals("10001", reply.get("statusCode"));
        Map<?, ?> info = (Map<?, ?>) reply.get("content");
        assertEquals(BuildConfig.VERSION_NAME, info.get("clientVer"));
        assertEquals(BuildConfig.VERSION_CODE, info.get("clientVerNum"));
        assertEquals("wifi", info.get("netType"));
        // The id is expected as exactly 32 lowercase hex digits.
        assertTrue(((String) info.get("androidId")).matches("[0-9a-f]{32}"));
    }

    @Test
    public void apnTypeFollowsTheNetworkKind() {
        // As asserted: EDGE gives 2, HSPA gives 3, LTE gives 4, while NR, ethernet and no active
        // network all give 0.
        assertEquals(2, connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(3, connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals(4, connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(0, connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals(0, connect(ConnectivityManager.TYPE_ETHERNET, 0));
        // With no active network the call must return 0 rather than throw.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, NetWorkUtils.getAPNType(main));
    }

    @Test
    public void hideSoftInputHidesTheKeyboardOfTheFocusedView() {
        EditText field = new EditText(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(field);
        // The field must be attached and focused so that a focused view exists for hideSoftInput
        // to act on.
        field.requestFocus();
        InputMethodManager keyboard = main.getSystemService(InputMethodManager.class);
        // Showing the keyboard first means the later assertion proves that the call hid it.
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        host.call("keyboard", "hideSoftInput", null);

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void locationRepliesTheFixInBd09llAndStops() {
        // A WGS-84 fix at 39.9087, 116.3975 should come back as bd09ll 39.91644…, 116.41011…,
        // about 0.0077° north and 0.0126° east, the same values GPStoBD09LL gives below.
        host.gps(39.9087, 116.3975);
        Map<?, ?> reply = (Map<?, ?>) host.call("location", "getLocation", null).value;

        assertEquals("10001", reply.get("statusCode"));
        Map<?, ?> location = (Map<?, ?>) reply.get("content");
        assertEquals(39.91644274963076, (Double) location.get("latitude"), 1e-9);
        assertEquals(116.4101165864734, (Double) location.get("longitude"), 1e-9);
        assertEquals("bd09ll", location.get("coorType"));
        // One reply ends the request, so the service must be stopped after answering.
        assertFalse(MyApplication.locationService.isStart());
    }

    @Test
    public void noFixRepliesErrorOnceAndStopStopsAPendingRequest() {
        // With no fix, the whole reply must equal this two-entry map.
        assertEquals(args("statusCode", "20001", "message", "error"), host.call("location", "getLocation", null).value);
        assertFalse(MyApplication.locationService.isStart());

        host.gps(39.9087, 116.3975);
        assertEquals("10001", ((Map<?, ?>) host.call("location", "getLocation", null).value).get("statusCode"));

        // This call goes straight through the messenger, and the test expects the service to be
        // still started afterwards; only "stop" ends it.
        host.messenger().call(Host.channelName("location"), "getLocation", null);
        assertTrue(MyApplication.locationService.isStart());
        assertTrue(host.call("location", "stop", null).answered);
        assertFalse(MyApplication.locationService.isStart());
    }

    @Test
    public void coordinatesConvertBetweenGpsGcj02AndBd09ll() {
        LatLng fromGps = MapPoiConvertUtil.GPStoBD09LL(new LatLng(39.9087, 116.3975));
        assertEquals(39.91644274963076, fromGps.latitude, 1e-9);
        assertEquals(116.4101165864734, fromGps.longitude, 1e-9);

        LatLng gcj02 = new LatLng(39.915, 116.404);
        LatLng bd09ll = MapPoiConvertUtil.GCJ02toBD09LL(gcj02);
        assertEquals(39.92133699351022, bd09ll.latitude, 1e-9);
        assertEquals(116.41036949371029, bd09ll.longitude, 1e-9);
        // The reverse conversion is approximate. 9e-6° of latitude is about 1.0 m at 111 km per
        // degree. 1.1e-5° of longitude is about 0.94 m at 39.9°N, where a degree is about 85 km.
        LatLng back = MapPoiConvertUtil.BD09LLToGCJ02(bd09ll);
        assertEquals("within a metre", gcj02.latitude, back.latitude, 9e-6);
        assertEquals("within a metre", gcj02.longitude, back.longitude, 1.1e-5);
    }

    @Test
    public void phoneInfoFollowsTheSimTheNetworkAndTheIds() {
        // Without READ_PHONE_STATE, the telephony id reads below would not be allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(main.getSystemService(TelephonyManager.class));
        PhoneInfoMgr phone = PhoneInfoMgr.getInstance(main);

        // The operator code "46002" splits into MCC "460" and MNC "02"; a bare "460" leaves no
        // MNC, so getMNCNumber returns null.
        telephony.setSimOperator("46002");
        assertEquals("460", phone.getMCCNumber());
        assertEquals("02", phone.getMNCNumber());
        // As asserted: MNC 02 gives China_Mobile, 01 gives China_Unicom, 05 gives China_Telecom,
        // and a non-460 code gives Unknown.
        assertEquals(SimType.China_Mobile, phone.getSimType());
        telephony.setSimOperator("46001");
        assertEquals(SimType.China_Unicom, phone.getSimType());
        telephony.setSimOperator("46005");
        assertEquals(SimType.China_Telecom, phone.getSimType());
        telephony.setSimOperator("310260");
        assertEquals(SimType.Unknown, phone.getSimType());
        telephony.setSimOperator("460");
        assertNull(phone.getMNCNumber());

        // As asserted: GPRS maps to SIM, UMTS to USIM and LTE to UIM.
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        assertEquals(SimCardType.SIM, phone.getNetworkType());
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals(SimCardType.USIM, phone.getNetworkType());
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(SimCardType.UIM, phone.getNetworkType());

        telephony.setDeviceId("860000000000001");
        assertEquals("860000000000001", phone.getIMEI());
        // The first IMEI read is kept by the shared instance, so a later device id change is not
        // seen.
        telephony.setDeviceId("860000000000002");
        assertEquals("860000000000001", phone.getIMEI());

        telephony.setSubscriberId("460071234567890");
        // The result always has two slots; a 46007 IMSI fills slot 0, while a 46001 IMSI leaves
        // both slots null.
        assertArrayEquals(new String[] {"460071234567890", null}, phone.getMobileIMSI(main));
        telephony.setSubscriberId("460011234567890");
        assertArrayEquals(new String[2], phone.getMobileIMSI(main));
        assertFalse(phone.isMobileCard("4600"));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf(main.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The MAC address comes from the connection info of WifiManager.
        assertEquals("0a:1b:2c:3d:4e:5f", PhoneInfoMgr.getMacAddress(main));
    }

    @Test
    public void phoneNumbersAreElevenDigitsOfAKnownPrefix() {
        // As asserted: eleven digits starting 138 pass, the prefix 128 fails, and ten digits fail.
        assertTrue(PhoneInfoMgr.isPhone("13812345678"));
        assertFalse(PhoneInfoMgr.isPhone("12812345678"));
        assertFalse(PhoneInfoMgr.isPhone("1381234567"));
    }

    /**
     * The subtype only matters for TYPE_MOBILE; the new network replaces any earlier one before
     * getAPNType reads it.
     */
    private int connect(int type, int subtype) {
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        return NetWorkUtils.getAPNType(main);
    }
}
