/*
 * Drives three device plugins through WebSide under Robolectric, as the page would. page.call
 * returns the answer text at once, while page.exec returns a callback id whose answer page.answer
 * reads later, or null while it is pending. Answers start with a four-character status such as
 * "S01 " or "F09 "; a JSON array answer follows it directly, other answers follow one more letter.
 * Contacts come from ContactsStandIn, registered under the contacts authority.
 */
package cn.com.mirerio.iccs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.dordario.getmac.plugin.GetMacPlugin;

import org.apache.cordova.WebSide;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** GetMacPlugin, AcquireContactPlugin and SkypePlugin, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {

    @Test
    public void weiYiIdFallsBackToTheWlanAddressWithoutADeviceId() throws Exception {
        WebSide page = new WebSide();
        // Granted at app level so reading the device id is allowed.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no device id the plugin answers with the WLAN address instead.
        shadowOf(tm).setDeviceId(null);
        // The expected value is worked out from GetMacPlugin.getMac itself, since the address
        // differs by host; when it is null the answer is "S01 N".
        String mac = GetMacPlugin.getMac();
        assertEquals(mac == null ? "S01 N" : "S01 s" + mac, page.call("GetMacPlugin", "getWeiYiId", "[]"));
    }

    /** The phone's contacts provider is the device's: this one serves the rows it is given. */
    public static class ContactsStandIn extends ContentProvider {
        /**
         * Rows cover Chinese names, a Latin name, a name starting with a digit and an empty name,
         * each with its number.
         */
        static final String[][] ROWS = {
                {"张三丰", "13900000001"}, {"Alice", "555-0100"}, {"李四", "13900000002"},
                {"8号技师", "10086"}, {"章子", "13900000003"}, {"", "13900000004"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only name and number columns are served, and the query ignores projection, selection
            // and sort, so every query returns all six rows in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Finds the group whose "key" equals letter in a JSON-array answer, or null if there is none,
     * which makes the caller fail on getJSONArray.
     */
    private static JSONObject group(String answer, String letter) throws Exception {
        // substring(4) drops the status prefix, leaving the bare JSON array.
        JSONArray groups = new JSONArray(answer.substring(4));
        for (int i = 0; i < groups.length(); i++) {
            if (letter.equals(groups.getJSONObject(i).getString("key"))) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void contactsComeGroupedByFirstLetterOnceReadContactsIsGranted() throws Exception {
        // Registers ContactsStandIn under the contacts authority, so the plugin's contact queries
        // reach it.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        WebSide page = new WebSide();
        ShadowActivity launcher = shadowOf(page.activity);

        // not granted: asked for, and the answer to that request decides
        String callbackId = page.exec("AcquireContactPlugin", "acquirecontact", "[]");
        ShadowActivity.PermissionsRequest request = launcher.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // Plays the user's answer by sending the request's own code and permissions back to the
        // activity.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("F09 squery contancts denied.", page.answer(callbackId));

        // A grant delivered through onRequestPermissionsResult alone does not change the app's
        // granted permissions, so the request repeats.
        callbackId = page.exec("AcquireContactPlugin", "acquirecontact", "[]");
        request = launcher.getLastRequestedPermission();
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        String asked = page.answer(callbackId);

        // Granting at app level makes the plugin answer at once, without a request; the two paths
        // must give the same answer.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String granted = page.call("AcquireContactPlugin", "acquirecontact", "[]");
        assertEquals(granted, asked);

        // Six rows make four groups: Z holds 张三丰 and 章子, A holds Alice, L holds 李四, and # holds
        // the digit-led name and the empty one.
        assertEquals(4, new JSONArray(granted.substring(4)).length());
        JSONArray z = group(granted, "Z").getJSONArray("value");
        assertEquals(2, z.length());
        JSONObject zhang = z.getJSONObject(0);
        assertEquals("张三丰", zhang.getString("name"));
        assertEquals("13900000001", zhang.getString("number"));
        assertEquals("zhangsanfeng", zhang.getString("pinYin"));
        // lastTwoWords is the name's last two characters: 张三丰 gives 三丰.
        assertEquals("三丰", zhang.getString("lastTwoWords"));
        assertEquals("章子", z.getJSONObject(1).getString("name"));
        // A Latin name keeps its letters as pinYin, which is also what Cn2Spell.getPinYin gives.
        assertEquals("Alice", group(granted, "A").getJSONArray("value").getJSONObject(0).getString("pinYin"));
        JSONArray other = group(granted, "#").getJSONArray("value");
        // Names that do not start with a letter, including the empty one, fall under #, with 8号技师
        // before the empty name.
        assertEquals("8号技师", other.getJSONObject(0).getString("name"));
        assertEquals("13900000004", other.getJSONObject(1).getString("number"));
        // Only the first two letters of 李四's pinYin are checked.
        assertEquals("li", group(granted, "L").getJSONArray("value").getJSONObject(0).getString("pinYin").substring(0, 2));
    }

    @Test
    public void joinMeetingStartsTheMeetingAppWithTheSevenExtras() throws Exception {
        WebSide page = new WebSide();
        // Arguments in order: name, address, dept, initorId, meetingId, mobilePhone, type; each
        // becomes an Intent extra of the same name.
        String callbackId = page.exec("SkypePlugin", "joinMeeting",
                "[\"张三\", \"sip:zs@example.com\", \"研发中心\", 11, 22, \"13900000001\", 1]");
        // The plugin starts the meeting screen by an explicit class name, which the test reads
        // from the started Intent.
        Intent meeting = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.microsoft.office.sfb.sfbdemo.MainActivity", meeting.getComponent().getClassName());
        assertEquals("张三", meeting.getStringExtra("name"));
        assertEquals("sip:zs@example.com", meeting.getStringExtra("address"));
        assertEquals("研发中心", meeting.getStringExtra("dept"));
        // Numbers from the page arrive as long extras, so getLongExtra reads them.
        assertEquals(11L, meeting.getLongExtra("initorId", 0));
        assertEquals(22L, meeting.getLongExtra("meetingId", 0));
        assertEquals("13900000001", meeting.getStringExtra("mobilePhone"));
        assertEquals(1L, meeting.getLongExtra("type", 0));
        // A successful launch sends no answer, so the callback stays pending.
        assertNull(page.answer(callbackId));

        // A non-number where initorId belongs, or too few arguments, is answered with the launch
        // failure text.
        assertEquals("F09 slaunch failed", page.call("SkypePlugin", "joinMeeting",
                "[\"张三\", \"a\", \"d\", \"x\", 22, \"1\", 1]"));
        assertEquals("F09 slaunch failed", page.call("SkypePlugin", "joinMeeting", "[\"张三\"]"));
        // leaveMeeting is answered with a failure carrying the text "error".
        assertEquals("F09 serror", page.call("SkypePlugin", "leaveMeeting", "[]"));
    }
}
