/*
 * Stores and reads a single pop-up flag as the boolean "PopupFlag" in the private preferences file
 * named POPUP_USER_FLAG.
 */
package com.dordario.callshow.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPUtil {

    private static final String POPUP_USER_FLAG = "POPUP_USER_FLAG";

    public static void savePopupUserFlag(Context context, String userName, boolean isPopupFlag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(POPUP_USER_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PopupFlag", isPopupFlag);
        // commit writes synchronously, so a getPopupUserFlag call made right after sees the new
        // value.
        editor.commit();
    }

    public static boolean getPopupUserFlag(Context context, String userName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(POPUP_USER_FLAG, Context.MODE_PRIVATE);
        // Returns false until a flag has been saved.
        return sharedPreferences.getBoolean("PopupFlag", false);
    }
}
