/*
 * Answers a Cordova call named by ACTION_GET_WEIYI_ID with a device identifier. execute uses the
 * telephony device ID when it is non-empty, and otherwise the trimmed first line that getMac reads
 * by running cat on the wlan0 address file. execute only picks the branch and reports through the
 * callback, and getMac is static and keeps no state.
 */
package com.dordario.getmac.plugin;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GetMacPlugin extends CordovaPlugin {

    public static final String ACTION_GET_WEIYI_ID = "getWeiYiId";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext
            callbackContext) throws JSONException {
        boolean rst = false;
        try {
            if (ACTION_GET_WEIYI_ID.equals(action)) {
                TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(
                        Context.TELEPHONY_SERVICE);
                String mTelephoneID = tm.getDeviceId();
                // A null or empty device ID falls back to getMac, which can itself return null;
                // that null is then passed to success().
                if (mTelephoneID == null || "".equals(mTelephoneID)) {
                    mTelephoneID = getMac();
                }
                callbackContext.success(mTelephoneID);
                rst = true;
            }
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
        // An action other than getWeiYiId returns false without calling the callback; an exception
        // answers error() and returns false.
        return rst;
    }

    public static String getMac() {
        String str = "";
        String macSerial = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // The loop ends at the first non-null line through break, or when readLine returns
            // null at end of stream, so at most one line is used.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // This is null when the command printed no line or an IOException was caught.
        return macSerial;
    }
}
