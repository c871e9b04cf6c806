/*
 * Tests the call-show feature through the page bridge and the system broadcasts Android sends. The
 * first test covers the service's life: the plugin's start action starts CoreService, and its
 * creation registers a CallShowStateListener with the telephony manager. After the stop action,
 * destroying the service starts nothing, while destroying it without a stop restarts it, and the
 * boot broadcast starts it too. The other tests follow phone-state and outgoing-call broadcasts to
 * CallShowView windows, and one test drives a single pop-up directly to check its layout, dragging
 * and hold time.
 */
package com.dordario.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirerio.iccs.R;

import com.dordario.callshow.listener.CallShowStateListener;
import com.dordario.callshow.service.CoreService;
import com.dordario.callshow.view.CallShowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.WebSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The call-show service and the caller pop-up, reached through the broadcasts Android sends. */
@RunWith(RobolectricTestRunner.class)
public class CallShowServiceTest {

    /**
     * Robolectric pops the intent it returns, so each call looks at the next start only, and null
     * means nothing was started since the last look.
     */
    private static String startedService(ShadowApplication app) {
        Intent started = app.getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void serviceStartsRegistersTheListenerAndStops() throws Exception {
        WebSide page = new WebSide();
        ShadowApplication app = shadowOf(page.activity.getApplication());
        page.exec("CallShowPlugin", "startCallShowService", "[]");
        WebSide.idle();
        // This intent is kept and reused to build both service instances below, so each instance
        // sees the same intent the plugin sent.
        Intent started = app.getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());

        // create() runs only onCreate, so the listener must already be registered by then for the
        // check below to pass.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create();
        TelephonyManager tm = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow reports the listener last registered with this telephony manager.
        assertTrue(shadowOf(tm).getListener() instanceof CallShowStateListener);

        // The stop action must also leave isReStart false, which is why the destroy that follows
        // starts nothing.
        page.exec("CallShowPlugin", "shopCallShowService", "[]");
        assertEquals(CoreService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(CoreService.isReStart);
        service.destroy();
        // Idling runs any queued broadcast, so an unwanted restart would show up as a started
        // service here.
        WebSide.idle();
        assertNull(startedService(app));

        // killed while running: its restart broadcast brings it back
        service = Robolectric.buildService(CoreService.class, started).create();
        service.destroy();
        // The restart goes through a broadcast, so it only appears after the main looper runs.
        WebSide.idle();
        assertEquals(CoreService.class.getName(), startedService(app));

        // The boot broadcast is sent from the activity, and its receiver must start CoreService
        // again.
        page.activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        WebSide.idle();
        assertEquals(CoreService.class.getName(), startedService(app));
    }

    /** The pop-up windows now open. */
    private static List<View> windows(Context context) {
        // Only CallShowView roots are kept, because the activity's own window sits in the same
        // window manager.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> popups = new ArrayList<>();
        for (View view : wm.getViews()) {
            if (view instanceof CallShowView) {
                popups.add(view);
            }
        }
        return popups;
    }

    /**
     * "RINGING" and "IDLE" are the values of TelephonyManager.EXTRA_STATE_RINGING and
     * EXTRA_STATE_IDLE, so these intents match the ones the system sends; IDLE is sent with a null
     * number.
     */
    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the face drawable was built from, which tells the male and female
     * pictures apart.
     */
    private static int face(View view) {
        return shadowOf(((ImageView) view.findViewById(R.id.imageFace)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void callsFromStoredNumbersOpenThePopupAndIdleClosesIt() throws Exception {
        WebSide page = CallShowPluginTest.pageWithDirectory();
        Application app = page.activity.getApplication();

        // pop-up off: nothing opens
        app.sendBroadcast(phoneState("RINGING", "13900000001"));
        WebSide.idle();
        assertTrue(windows(app).isEmpty());
        // No idle follows this IDLE broadcast: queued broadcasts are delivered in order, so it is
        // handled before the next RINGING.
        app.sendBroadcast(phoneState("IDLE", null));
        page.call("CallShowPlugin", "savePopupUserFlag", "[\"13800000001\", true]");

        // ringing, found by stored phone
        app.sendBroadcast(phoneState("RINGING", "13900000001"));
        WebSide.idle();
        assertEquals(1, windows(app).size());
        View popup = windows(app).get(0);
        assertEquals("张三", text(popup, R.id.textName));
        assertEquals("会计", text(popup, R.id.textDuty));
        // The organization and the department are shown on two lines, joined by a newline.
        assertEquals("示例集团\n财务部", text(popup, R.id.textOrgGroup));
        assertEquals(R.drawable.personmale, face(popup));
        app.sendBroadcast(phoneState("IDLE", null));
        WebSide.idle();
        assertTrue(windows(app).isEmpty());

        // outgoing, found by user name
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000002"));
        WebSide.idle();
        assertEquals("李四", text(windows(app).get(0), R.id.textName));
        assertEquals("示例集团\n测试组", text(windows(app).get(0), R.id.textOrgGroup));
        assertEquals(R.drawable.personfemale, face(windows(app).get(0)));
        // This IDLE is again left queued; it closes the outgoing pop-up before the unknown number
        // rings, so the empty check below covers both the close and the missing match.
        app.sendBroadcast(phoneState("IDLE", null));

        // a number not stored
        app.sendBroadcast(phoneState("RINGING", "10000"));
        WebSide.idle();
        assertTrue(windows(app).isEmpty());
    }

    @Test
    public void outgoingPopupClosesAfterItsHoldTimeAndCanBeDragged() throws Exception {
        // The view is built directly on the application, with no service or broadcast, to test the
        // window alone.
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        CallShowView view = new CallShowView(app);
        view.open(1, null, "周九", "", "示例集团", CallShowView.MODE_OUTGOING);
        assertEquals(1, windows(app).size());
        // With an empty duty in outgoing mode, the duty line is GONE rather than blank.
        assertEquals(View.GONE, view.findViewById(R.id.textDuty).getVisibility());
        assertEquals(200, ((WindowManager.LayoutParams) view.getLayoutParams()).y);

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 40, 0));
        // A press at y 40 dragged to y 540 must set the window's y to 540 − 40 − frame.top. That
        // is 500 less the top of the visible frame, not the starting 200 plus the 500-pixel move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 540, 0));
        android.graphics.Rect frame = new android.graphics.Rect();
        view.getWindowVisibleDisplayFrame(frame);
        assertEquals(500 - frame.top, ((WindowManager.LayoutParams) view.getLayoutParams()).y);

        // The clock has not moved since open, so the window must last more than 9 s and close by
        // 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(1, windows(app).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(windows(app).isEmpty());
    }
}
