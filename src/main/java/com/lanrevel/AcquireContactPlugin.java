/*
 * Returns the phone's contacts to a Cordova caller as a JSON array grouped by initial letter.
 * execute stores the callback and the activity context in fields, then checkForPermission either
 * queries at once or asks for READ_CONTACTS. In the second case onRequestPermissionResult finishes
 * the job with those same fields. queryContanct turns phone data rows into User objects, and
 * transArrayToJsonMap groups them by User.getFirstLetter into key/value objects. Because the
 * callback lives in a field, a second execute that arrives before a permission answer replaces the
 * callback that the answer will use.
 */
package com.lanrevel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcquireContactPlugin extends CordovaPlugin {
    public static final String TAG = "AcquireContactPlugin";
    /**
     * This request code is passed to requestPermission and matched again in
     * onRequestPermissionResult.
     */
    public static final int     REQUEST_CONTACT = 0;
    public static final String READ_CONTACT = Manifest.permission.READ_CONTACTS;


    /* Call back for the result */
    private CallbackContext mCallBack;
    private Context mContext;
    /* arguments */
    private JSONArray mArgs;
    /* Contact result list */
    private List<User> mListRes;
    private JSONArray mMapJArray;

    /**
     * check for permission
     * @throws JSONException
     */
    public void checkForPermission() throws JSONException {
        // With the permission already held, the result is sent before execute returns; otherwise
        // it arrives later through onRequestPermissionResult.
        if (cordova.hasPermission(READ_CONTACT)) {
            /* query contacts and transform the result */
            mListRes = queryContanct(mContext);
            mMapJArray = transArrayToJsonMap(mListRes);
            mCallBack.success(mMapJArray);
        } else {
            cordova.requestPermission(this, REQUEST_CONTACT, READ_CONTACT);
        }
    }

    @Override
    public boolean execute(String action,
                           JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // These fields must be set before checkForPermission, since both it and the permission
        // callback read them.
        mCallBack = callbackContext;
        mContext  = cordova.getActivity();
        mArgs     = args;
        // Any other action returns false and leaves the callback unanswered.
        if (action.equals("acquirecontact")) {
            checkForPermission();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions,
                                          int[] grantResults) throws JSONException {
        /* first check the permission granted */
        for (int r : grantResults) {
            // One denied entry fails the whole request, while an empty grantResults array passes
            // this check.
            if (r == PackageManager.PERMISSION_DENIED) {
                mCallBack.error("query contancts denied.");
                return;
            }
        }

        /* second according requetCode to do the corresponding response */
        switch (requestCode) {
            case REQUEST_CONTACT:
                /* query contacts and transform the result */
                mListRes = queryContanct(mContext);
                mMapJArray = transArrayToJsonMap(mListRes);
                mCallBack.success(mMapJArray);
                break;
            default:
                break;
        }
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }


    /**
     * Query all the contacts from android phone
     *
     */
    public List<User> queryContanct(Context tmpContext) {
        List<User> res = new ArrayList<User>();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        // Rows come sorted by the provider's primary sort key, and a contact with several numbers
        // gives one row, and so one User, for each number.
        Cursor cur = tmpContext.getContentResolver().query(
                uri, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                String contactName = cur.getString(
                        cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String contactNumber = cur.getString(
                        cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Rows with no display name are dropped, but a row with a null number is kept.
                if (contactName == null) {
                    continue;
                }
                User tmp = new User(contactName, contactNumber);
                res.add(tmp);
            }
        }
        // The cursor is closed whether or not it had rows, and a null cursor gives an empty list.
        if (cur != null) {
            cur.close();
        }
        return res;
    }

    /**
     * transform the list to a JSONArray grouped by first letter
     * @param userList
     * @throws JSONException
     */
    public JSONArray transArrayToJsonMap(List<User> userList) throws JSONException {
        // map collects each letter's contact objects in input order, and mapJsonArray then holds
        // the same groups as JSONArrays.
        HashMap<String,List<JSONObject>> map = new HashMap<String, List<JSONObject>>();
        HashMap<String,JSONArray> mapJsonArray = new HashMap<String, JSONArray>();
        JSONArray result = new JSONArray();
        /* First merge */
        for (int i = 0; i < userList.size(); i++) {
            User tmp = userList.get(i);
            JSONObject obj = new JSONObject();
            obj.put("name", tmp.getName());
            obj.put("number", tmp.getPhoneNumber());
            obj.put("firstLetter", tmp.getFirstLetter());
            obj.put("pinYin", tmp.getPinyin());
            obj.put("lastTwoWords", tmp.getLastTwoWords());
            // For two users whose first letter is "Z", the first one creates the list and the
            // second is appended to it.
            if (!map.containsKey(tmp.getFirstLetter())) {
                List<JSONObject> tmpList = new ArrayList<JSONObject>();
                tmpList.add(obj);
                map.put(tmp.getFirstLetter(), tmpList);
            } else {
                List<JSONObject> tmpList = map.get(tmp.getFirstLetter());
                tmpList.add(obj);
            }
        }
        /* Second transform each list to JsonArray */
        for (String key : map.keySet()) {
            JSONArray jArray = new JSONArray();
            List<JSONObject> tmpList = map.get(key);
            for (int i = 0; i < tmpList.size(); ++i) {
                JSONObject obj = tmpList.get(i);
                jArray.put(i, obj);
            }
            mapJsonArray.put(key, jArray);
        }
        /* build up result array */
        int ind = 0;
        // HashMap iteration order is unspecified, so the groups (for example A, Z and #) can come
        // out in any sequence, while rows inside each group keep the query's sort order.
        for (String key : mapJsonArray.keySet()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("value", mapJsonArray.get(key));
            // Each element has the form {"key":"Z","value":[{name, number, firstLetter, pinYin,
            // lastTwoWords}, ...]}.
            result.put(ind,jsonObject);
            ind++;
        }
        return result;
    }
}
