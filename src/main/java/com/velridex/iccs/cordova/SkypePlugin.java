/*
 * Launches a fixed external activity for the joinMeeting action and copies seven positional
 * arguments into intent extras. Any other action is answered with error() and returns false.
 */
package com.velridex.iccs.cordova;

import android.content.ComponentName;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SkypePlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray params, CallbackContext callbackContext) throws JSONException {
        if (action.equals("joinMeeting")) {
            ComponentName cn =
                    new ComponentName("com.microsoft.office.sfb.sfbdemo",
                            "com.microsoft.office.sfb.sfbdemo.MainActivity");
            try {
                Intent intent = new Intent();
                // Entries 0 to 6 must all be present and convertible; a missing or non-numeric
                // entry throws a JSONException, which the catch below handles, so no activity
                // starts.
                String name = params.getString(0);
                String address = params.getString(1);
                String dept = params.getString(2);
                Long initorId = params.getLong(3);
                Long meetingId = params.getLong(4);
                String mobilePhone = params.getString(5);
                Long type = params.getLong(6);
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("dept", dept);
                intent.putExtra("initorId", initorId);
                intent.putExtra("meetingId", meetingId);
                intent.putExtra("mobilePhone", mobilePhone);
                intent.putExtra("type", type);
                intent.setComponent(cn);
                // startActivity throws if no activity matches the component, and that also goes to
                // the catch. success() is never called, so the caller only hears about failures.
                cordova.getActivity().startActivity(intent);
            } catch (Exception e) {
                callbackContext.error("launch failed");
            }
            // true is returned even after a failed launch, since error() has already answered the
            // call.
            return true;
        }
        callbackContext.error("error");
        return false;
    }
}
