/*
 * Tests the static helpers in DeviceUtils and LogUtils under Robolectric: the fallback order of
 * the unique device id, the carrier code read from the IMSI, the OS description as JSON, and
 * filtering by log level.
 */
package com.dordario.callshow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void uniqueIdTriesAndroidIdThenImeiThenAStoredUuid() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission lets the device-id and subscriber-id reads below return the values set on
        // the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // A real ANDROID_ID is used first and is returned with an "ANDROID_ID:" prefix.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("ANDROID_ID:a1b2c3d4e5f60718", DeviceUtils.Device.getUniqueId(app));

        // the emulator's well-known id counts as none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(tm).setDeviceId("357000000000001");
        assertEquals("DEVICE_ID:357000000000001", DeviceUtils.Device.getUniqueId(app));

        // An empty device id also counts as missing, so the helper falls back to a generated UUID.
        shadowOf(tm).setDeviceId("");
        String uuid = DeviceUtils.Device.getUniqueId(app);
        assertTrue(uuid, uuid.matches("UUID:[0-9a-f-]{36}"));
        // A second call must return the same UUID, so it is stored rather than made again.
        assertEquals(uuid, DeviceUtils.Device.getUniqueId(app));
    }

    @Test
    public void carrierComesFromTheImsiPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is an IMSI and the expected code: a "46001" prefix gives 2, another country's
        // prefix gives 0, and a string too short to hold a full prefix gives 0.
        String[][] cases = {{"460011234567890", "2"}, {"310260000000000", "0"}, {"4600", "0"}};
        for (String[] c : cases) {
            shadowOf(tm).setSubscriberId(c[0]);
            // The IMSI is the failure message, so a failing case names itself.
            assertEquals(c[0], Integer.parseInt(c[1]), DeviceUtils.PhoneCard.getOperators(app));
        }
        shadowOf(tm).setSubscriberId(null);
        // A missing subscriber id gives OPERATORS_UNKNOW.
        assertEquals(DeviceUtils.PhoneCard.OPERATORS_UNKNOW, DeviceUtils.PhoneCard.getOperators(app));
    }

    @Test
    public void osJsonNamesTheSystem() throws Exception {
        JSONObject os = new JSONObject(DeviceUtils.OS.getJSON());
        assertEquals("ANDROID", os.getString("NAME"));
        assertEquals(android.os.Build.VERSION.RELEASE, os.getString("VERSION_RELEASE"));
        assertEquals(android.os.Build.VERSION.SDK_INT, os.getInt("VERSION_SDK"));
    }

    @Test
    public void aRaisedLogLevelDropsTheLowerCalls() {
        // The log is cleared so that entries left under this tag by other tests don't count.
        ShadowLog.clear();
        LogUtils.setLogLevel(Log.WARN);
        try {
            LogUtils.d("LogUtilsTest", "debug");
            LogUtils.i("LogUtilsTest", "info");
            LogUtils.w("LogUtilsTest", "warn");
            LogUtils.e("LogUtilsTest", "error");
        } finally {
            // The level is static, so it is reset in finally; otherwise a failure here would
            // silence the lower levels in later tests.
            LogUtils.setLogLevel(Log.VERBOSE);
        }
        LogUtils.v("LogUtilsTest", "verbose");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtilsTest")) {
            logged.append(item.msg).append(' ');
        }
        // Only warn and error get through while the level is raised, and verbose gets through
        // after the reset. Each message is followed by a space, which gives the trailing space.
        assertEquals("warn error verbose ", logged.toString());
    }
}
