package com.dordario.callshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordario.callshow.service.CoreService;

/**
 * We use this Receiver to return the service after it is forced to stop.
 */
public class ReStartBroadcastReceiver extends BroadcastReceiver {
    /**
     * CoreService broadcasts this action from onDestroy while isReStart is true.
     */
    public static final String RE_START_ACTION = "re.start.action";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(RE_START_ACTION)) {
            // Starting the service again runs CoreService.onCreate, which re-registers the call
            // listener.
            Intent i = new Intent("android.intent.action.RUN");
            i.setClass(context, CoreService.class);
            context.startService(i);
        }
    }

}
