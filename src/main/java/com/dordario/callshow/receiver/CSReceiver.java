/*
 * Turns call and boot broadcasts into actions: a dialed outgoing number is passed to the shared
 * CallShowStateListener as CALL_STATE_OFFHOOK, a phone-state change is passed on as its raw state
 * string with the incoming number, and boot completion starts CoreService. Call events go only
 * through CallShowStateListener.getDefault(context), so any state kept between broadcasts lives in
 * that listener, not in this receiver.
 */
package com.dordario.callshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dordario.callshow.listener.CallShowStateListener;
import com.dordario.callshow.service.CoreService;

public class CSReceiver extends BroadcastReceiver {

    private static final String TAG = "CSReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 外拨电话
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String callPhone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (!TextUtils.isEmpty(callPhone)) {
                // 只有电话不为空的时候才处理
                CallShowStateListener.getDefault(context).onCallStateChanged(
                        TelephonyManager.CALL_STATE_OFFHOOK, callPhone);
            }
        }
        // 来电话
        else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The incoming number may be null or empty; it is forwarded as it is, because only the
            // state string is checked before the call.
            String phoneNum = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (!TextUtils.isEmpty(phoneState)) {
                // 只有状态不为空的时候才处理
                CallShowStateListener.getDefault(context).onCallStateChanged(phoneState, phoneNum);
            }
        }
        // 开机自启动广播
        else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, CoreService.class);
            context.startService(serviceIntent);
        }

    }
}
