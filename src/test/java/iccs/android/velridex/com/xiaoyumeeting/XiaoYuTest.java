/*
 * Tests the XiaoYu plugin as the page calls it, reading each answer as its status, a space, then
 * the payload. The prefix "S01 s" or "F09 s" is 5 characters, so substring(5) leaves the JSON
 * text. Screens the plugin starts for a result are built from their intents, and their results are
 * handed back to the launcher so the plugin answers the waiting callback. Meetings must be created
 * after initXiaoYu before they can be joined, and several callbacks can wait at once without
 * mixing up their answers.
 */
package iccs.android.velridex.com.xiaoyumeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirerio.iccs.R;

import com.sun.net.httpserver.HttpServer;

import iccs.android.velridex.com.xiaoyumeeting.activity.AnswerVideoActivity;
import iccs.android.velridex.com.xiaoyumeeting.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.cordova.WebSide;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** XiaoYu video meetings, called as the page calls them; the screens it opens run from their intents. */
@RunWith(RobolectricTestRunner.class)
public class XiaoYuTest {
    /**
     * These three permissions are granted or denied together before a meeting screen opens.
     */
    private static final String[] MEETING_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO};
    /**
     * A new page is built for each test, and its constructor clears the statics the last test left
     * behind.
     */
    private WebSide page;

    @Before
    public void startApp() throws Exception {
        page = new WebSide();
    }

    private String createMeeting(String name) throws Exception {
        // Building the argument with JSONArray quotes and escapes the name, so any name gives
        // valid JSON.
        return page.call("XiaoYu", "createXiaoYu", new org.json.JSONArray().put(name).toString());
    }

    /** The screen the plugin started for a result, built from its intent. */
    private <T extends Activity> T openedScreen(Class<T> type) {
        // Takes the next activity started for a result and checks its class. It then builds that
        // activity from the same intent, and setup() runs it up to resumed.
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the finished screen's result back to the launcher; returns the plugin's answer. */
    private String handBack(Activity screen, String callbackId) throws Exception {
        // The screen must have finished on its own; its result code and intent go to the
        // launcher's onActivityResult, which is where the plugin answers the callback.
        assertTrue(screen.isFinishing());
        shadowOf(page.activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return page.answer(callbackId);
    }

    @Test
    public void createXiaoYuAnswersANewMeetingOnceInitialized() throws Exception {
        // Before initXiaoYu, creating a meeting fails with the error message in a JSON payload.
        JSONObject notReady = new JSONObject(createMeeting("周会").substring(5));
        assertEquals("SDK is not initialized", notReady.getString("errorMsg"));
        // A failed create does not initialize anything, so the second try fails the same way.
        assertTrue(createMeeting("周会").startsWith("F09 s{"));

        // initXiaoYu queues no answer for its callback.
        assertNull(page.call("XiaoYu", "initXiaoYu", "[]"));
        String first = createMeeting("周会");
        assertTrue(first, first.startsWith("S01 s{"));
        JSONObject meeting = new JSONObject(first.substring(5));
        JSONObject other = new JSONObject(createMeeting("例会").substring(5));
        // Two meetings get different numbers, and each has a non-empty password.
        assertNotEquals(meeting.getString("meetingNum"), other.getString("meetingNum"));
        assertTrue(meeting.getString("meetingPwd").length() > 0);

        // An empty name fails, and the payload carries an errorCode.
        String empty = createMeeting("");
        assertTrue(empty, empty.startsWith("F09 s{"));
        assertNotNull(new JSONObject(empty.substring(5)).getString("errorCode"));
    }

    @Test
    public void joinXiaoYuConnectsAndHandUpHearsTheMeetingEnd() throws Exception {
        page.call("XiaoYu", "initXiaoYu", "[]");
        String number = new JSONObject(createMeeting("周会").substring(5)).getString("meetingNum");
        shadowOf(page.activity.getApplication()).grantPermissions(MEETING_PERMISSIONS);

        // exec does not idle, so the join is still waiting while the create call below is made.
        String join = page.exec("XiaoYu", "joinXiaoYu", "[\"张三\", \"" + number + "\"]");
        // another call before the meeting connects keeps its own answer
        String other = page.exec("XiaoYu", "createXiaoYu", "[\"例会\"]");
        MainActivity meeting = openedScreen(MainActivity.class);
        assertTrue(page.answer(other).startsWith("S01 s{"));
        // Each callback keeps its own answer: the join does not overwrite the create's answer.
        assertEquals("S01 s入会成功", page.answer(join));

        String handUp = page.exec("XiaoYu", "xiaoYuHandUp", "[]");
        // Nothing is answered until the queued tasks run. runToEndOfTasks also runs delayed ones,
        // which end the meeting, answer F09 and finish the screen.
        assertNull(page.answer(handUp));
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("F09 s会议结束", page.answer(handUp));
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void joinXiaoYuWithoutMeetingInfoOrPermissionsReturnsTheReason() throws Exception {
        page.call("XiaoYu", "initXiaoYu", "[]");
        // With only one argument, the plugin answers F09 with the exception's own message about
        // the missing second index.
        assertEquals("F09 sIndex 1 out of range [0..1)", page.call("XiaoYu", "joinXiaoYu", "[\"张三\"]"));
        shadowOf(page.activity.getApplication()).grantPermissions(MEETING_PERMISSIONS);
        // A null meeting number opens a dialog on the meeting screen. Pressing its positive button
        // finishes the screen, and the dialog text becomes the error answer.
        String join = page.exec("XiaoYu", "joinXiaoYu", "[\"张三\", null]");
        MainActivity meeting = openedScreen(MainActivity.class);
        WebSide.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无入会信息,请重新进入。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebSide.idle();
        assertEquals("F09 s暂无入会信息,请重新进入。", handBack(meeting, join));

        // a meeting the service does not know
        join = page.exec("XiaoYu", "joinXiaoYu", "[\"张三\", \"123456\"]");
        meeting = openedScreen(MainActivity.class);
        WebSide.idle();
        assertEquals("会议异常,请稍后进入。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("F09 s会议结束", handBack(meeting, join));

        shadowOf(page.activity.getApplication()).denyPermissions(MEETING_PERMISSIONS);
        join = page.exec("XiaoYu", "joinXiaoYu", "[\"张三\", \"123456\"]");
        meeting = openedScreen(MainActivity.class);
        // With the permissions denied, the screen requests them with request code 0. Answering
        // with one of the three results denied gives the permission error.
        ShadowActivity.PermissionsRequest request = shadowOf(meeting).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        meeting.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("F09 s小鱼视频需要摄像头及麦克风权限", handBack(meeting, join));
    }

    @Test
    public void answerScreenShowsTheCallerAndAnswersAcceptOrRefuse() throws Exception {
        // An 8×8 PNG is served from a loopback HTTP server on a free port (port 0), so the avatar
        // is fetched over real HTTP.
        Bitmap avatar = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/avatar.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
            String show = page.exec("XiaoYu", "showAnswerXiaoYu",
                    "[\"李四\", \"" + url + "\", \"910000001\", \"邀请您视频会议\", \"13900000002\"]");
            AnswerVideoActivity answer = openedScreen(AnswerVideoActivity.class);
            assertEquals("李四", ((TextView) answer.findViewById(R.id.call_name)).getText().toString());
            assertEquals("邀请您视频会议", ((TextView) answer.findViewById(R.id.video_text)).getText().toString());
            ImageView avatarView = answer.findViewById(R.id.avatar_img);
            // The avatar loads in the background: the loop waits up to 100 × 50 ms = 5 s, idling
            // the main looper each time so the posted image can be set.
            for (int i = 0; i < 100 && avatarView.getDrawable() == null; i++) {
                Thread.sleep(50);
                WebSide.idle();
            }
            assertNotNull(avatarView.getDrawable());

            answer.findViewById(R.id.take_on_btn).performClick();
            // The accept answer is a string payload (prefix "s") that holds JSON-like text with
            // the caller's phone and XiaoYu numbers, not a JSON payload.
            assertEquals("S01 s{\"phoneNum\" : \"13900000002\", \"xiaoYuNum\" : \"910000001\"}", handBack(answer, show));
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop(0);
        }

        // An empty avatar URL and an empty invitation text are accepted, and pressing refuse
        // answers F09 with the refusal text.
        String refuse = page.exec("XiaoYu", "showAnswerXiaoYu", "[\"李四\", \"\", \"910000001\", \"\", \"13900000002\"]");
        AnswerVideoActivity answer = openedScreen(AnswerVideoActivity.class);
        answer.findViewById(R.id.take_off_btn).performClick();
        assertEquals("F09 s拒绝接听", handBack(answer, refuse));
    }
}
