/*
 * Long-running service that registers the call-state listener when created and publishes itself
 * through a static reference. On destroy it clears that reference and, while isReStart is true,
 * broadcasts RE_START_ACTION so ReStartBroadcastReceiver starts it again; onCreate sets the flag
 * back to true each time.
 */
package com.dordario.callshow.service;

import android.content.Intent;
import android.os.IBinder;

import com.dordario.callshow.listener.CallShowStateListener;
import com.dordario.callshow.receiver.ReStartBroadcastReceiver;

public class CoreService extends BaseService {
    private static CoreService sInstance;
    public static boolean isReStart = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getService returns the live instance, or null once it is destroyed.
        sInstance = this;

        isReStart = true;
        CallShowStateListener.getDefault(this).regsiterListener();
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        if (isReStart) {
            // Ask the restart receiver to bring the service back up
            Intent intent = new Intent();
            intent.setAction(ReStartBroadcastReceiver.RE_START_ACTION);
            // Lets the broadcast reach the receiver even while the package is in the stopped
            // state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    public static CoreService getService() {
        return sInstance;
    }

}
