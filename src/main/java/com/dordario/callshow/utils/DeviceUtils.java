/*
 * Static device and SIM helpers grouped into three nested classes: OS reports build name and
 * version (optionally as JSON), Device reports manufacturer, model, phone type and identifiers,
 * and PhoneCard reports the operator, SIM serial and subscriber ID. Each TelephonyManager or
 * Settings read is wrapped in a try block and returns a default (PHONE_TYPE_NONE or an empty
 * string) when it throws. getUniqueId chains the identifier getters as fallbacks, ending in a
 * random UUID kept in the "DEVICE" preferences file so it stays the same across calls.
 */
package com.dordario.callshow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    public static class OS {

        private static final String NAME = "ANDROID";
        /**
         * Build values are read once when OS is initialised and returned unchanged afterwards.
         */
        private static final String VERSION_RELEASE = android.os.Build.VERSION.RELEASE;
        private static final int VERSION_SDK = android.os.Build.VERSION.SDK_INT;

        public static String getName() {
            return NAME;
        }

        public static String getVersionRelease() {
            return VERSION_RELEASE;
        }

        @SuppressWarnings("unused")
        public static int getSDK() {
            return VERSION_SDK;
        }

        @SuppressWarnings("unused")
        public static String getJSON() {
            // If any put throws, the object is dropped and the method returns an empty string
            // instead of partial JSON.
            JSONObject json = new JSONObject();
            try {
                json.put("NAME", NAME);
                json.put("VERSION_RELEASE", VERSION_RELEASE);
                json.put("VERSION_SDK", VERSION_SDK);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
            return json == null ? "" : json.toString();
        }

    }

    ;

    public static class Device {

        public static final String MANUFACTURER = android.os.Build.MANUFACTURER;
        public static final String MODEL = android.os.Build.MODEL;

        public static final String getManufacturer() {
            return MANUFACTURER;
        }

        public static final String getModel() {
            return MODEL;
        }

        ;

        /**
         * 电话类型
         *
         * @param context
         * @return
         */
        public static int getPhoneType(Context context) {
            int type = TelephonyManager.PHONE_TYPE_NONE;
            try {
                TelephonyManager phoneMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception from the service lookup or from this call leaves type at
                // PHONE_TYPE_NONE.
                type = phoneMgr.getPhoneType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return type;
        }

        /**
         * 得到android id
         *
         * @param context
         * @return
         */
        public static String getAndroidId(Context context) {
            String id = "";
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * 得到设备IMEI
         *
         * @param context
         * @return
         */
        public static String getDeviceId(Context context) {
            String id = "";
            try {
                TelephonyManager phoneMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A thrown exception, such as a SecurityException when the phone-state permission
                // is not granted, is printed and leaves id as the empty string; a null return is
                // passed through.
                id = phoneMgr.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * 获取全球唯一设备id
         *
         * @return
         */
        public static String getUniqueId(Context context) {
            // Tries sources in order and prefixes the result with its source. Example: Android ID
            // "abc" gives "ANDROID_ID:abc"; if the Android ID is empty or equals the one
            // hard-coded value, an IMEI "123" gives "DEVICE_ID:123"; if that is empty too, the
            // stored UUID is returned as "UUID:" followed by it.
            String deviceId = "";
            String uniqueId = "";
            deviceId = getAndroidId(context);
            if (TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {// 获取不到
                deviceId = getDeviceId(context);
                if (!TextUtils.isEmpty(deviceId)) {// 获取到IMEI
                    uniqueId = "DEVICE_ID:" + deviceId;
                } else {// 获取不到IMEI，使用UUID
                    deviceId = getUuid(context);
                    uniqueId = "UUID:" + deviceId;
                }
            } else {// 获取到AndroidId
                uniqueId = "ANDROID_ID:" + deviceId;
            }
            return uniqueId;
        }

        /**
         * 获取UUID
         *
         * @param context
         * @return
         */
        private static String getUuid(Context context) {
            SharedPreferences sharedPref = context
                    .getSharedPreferences("DEVICE",
                            Context.MODE_PRIVATE);
            String uuid = sharedPref.getString("UUID", "");
            // A UUID is created only when none is stored; commit writes it synchronously, so every
            // later call reads the same value back.
            if (TextUtils.isEmpty(uuid)) {// uuid无效
                UUID uu = UUID.randomUUID();
                uuid = uu.toString().toLowerCase(Locale.getDefault());
                SharedPreferences.Editor sharedEditor = sharedPref.edit();
                sharedEditor.putString("UUID", uuid);
                sharedEditor.commit();
            }
            return uuid;
        }
    }

    /**
     * 运营商
     */
    public static class PhoneCard {

        public static final int OPERATORS_UNKNOW = 0x00;
        public static final int OPERATORS_CHINA_MOBILE = 0x01;
        public static final int OPERATORS_CHINA_UNICOM = 0x02;
        public static final int OPERATORS_CHINA_TELCOM = 0x03;

        /**
         * Keys are the first five digits of the subscriber ID; several keys map to the same
         * operator constant, and prefixes not listed yield OPERATORS_UNKNOW.
         */
        private static final Map<String, Integer> OPERATORS_MAP = new HashMap<String, Integer>();

        static {
            OPERATORS_MAP.put("46000", OPERATORS_CHINA_MOBILE);
            OPERATORS_MAP.put("46001", OPERATORS_CHINA_UNICOM);
            OPERATORS_MAP.put("46002", OPERATORS_CHINA_MOBILE);
            OPERATORS_MAP.put("46003", OPERATORS_CHINA_TELCOM);
            OPERATORS_MAP.put("46007", OPERATORS_CHINA_MOBILE);
        }

        /**
         * 获取运营商
         *
         * @param context
         * @return
         */
        public static int getOperators(Context context) {
            int operators = OPERATORS_UNKNOW;
            String imsi = getIMSI(context);
            // Null, empty or shorter-than-five IDs skip the lookup and return OPERATORS_UNKNOW
            // (0). Example: an ID starting "46001" yields OPERATORS_CHINA_UNICOM (2).
            if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
                String mcc = imsi.substring(0, 5);
                // The null check keeps a missing entry from being unboxed into an int, which would
                // throw a NullPointerException.
                operators = OPERATORS_MAP.get(mcc) != null ? OPERATORS_MAP.get(mcc)
                        : OPERATORS_UNKNOW;
            }
            return operators;
        }

        /**
         * SIM 卡序列号
         *
         * @param context
         * @return
         */
        public static String getSimSerialNumber(Context context) {
            String ssn = "";
            try {
                TelephonyManager phoneMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Returns the empty string if the call throws; a null from the service is returned
                // unchanged.
                ssn = phoneMgr.getSimSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ssn;
        }

        /**
         * 国际识别码
         *
         * @param context
         * @return
         */
        public static String getIMSI(Context context) {
            String imsi = "";
            try {
                TelephonyManager phoneMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // getOperators depends on this value; an exception here makes it an empty string,
                // which getOperators reports as unknown.
                imsi = phoneMgr.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imsi;
        }
    }

}
