/*
 * Joins the NemoSDK video meeting whose number arrives in the start intent, and reports the call's
 * state back to the JavaScript side. onCreate registers an SDK listener and asks
 * RequestPermissions about camera, phone and audio. Depending on that check, initView and initData
 * run at once or from onRequestPermissionsResult. initView turns the extras into a User or shows
 * an exit dialog, and initData places the call. The static sInstance lets XiaoYu hand over a
 * second context, which is failed when the meeting disconnects; each finish in this class sets
 * result code 100 with a ResultInfo.
 */
package iccs.android.velridex.com.xiaoyumeeting.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.mirerio.iccs.R;

import com.ainemo.sdk.NemoSDK;
import com.ainemo.sdk.NemoSDKListener;
import com.ainemo.sdk.callback.MakeCallMeetingCallback;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.shared.call.CallState;
import com.mylhyl.circledialog.CircleDialog;

import iccs.android.velridex.com.xiaoyumeeting.XiaoYu;
import iccs.android.velridex.com.xiaoyumeeting.bean.ResultInfo;
import iccs.android.velridex.com.xiaoyumeeting.bean.User;
import iccs.android.velridex.com.xiaoyumeeting.utils.RequestPermissions;

import org.apache.cordova.CallbackContext;

public class MainActivity extends FragmentActivity {

    public static final String ACTION = "RXBUS";
    public static final String XIAOYUNAME = "userName";
    public static final String XIAOYUNUM = "xiaoyuNum";
    private static final String TAG = "XiaoYuMeeting";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no screen is alive.
     */
    public static MainActivity sInstance;
    private User user;
    private DialogFragment mDialogFragment;
    private NemoSDK nemoSDK;
    protected String[] needPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };
    private RequestPermissions mPermissions;
    /**
     * Separate from XiaoYu.callbackContext; it is filled through setCallbackContext and answered
     * only on disconnect.
     */
    private CallbackContext callbackContext;

    public static MainActivity getInstance() {
        return sInstance;
    }
    public void setCallbackContext(CallbackContext callbackContext){
        this.callbackContext=callbackContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        sInstance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        nemoSDK = NemoSDK.getInstance();
        nemoSDK.getSettings().setDebug(false);
        nemoSDK.getSettings().setLoginMode(false);
        nemoSDK.setListener(new NemoSDKListener() {
            @Override
            public void onParticipantChange(int participantsCount) {
                Log.e(TAG, "onParticipantChange: current participantsCount:" + participantsCount);
            }

            @Override
            public void onCallStateChange(CallState callState) {
                // callState 当前呼叫状态
                Log.e(TAG, "onCallStateChange: " + callState.name());
                // States are compared by enum name. On connect the screen stays open; the result
                // is only recorded for its eventual close, while the shared context gets success
                // now.
                if (callState.name().equals("CALL_STATE_CONNECTED")) {
                    Intent intent = new Intent();
                    intent.putExtra("result", new ResultInfo(true,"入会成功"));
                    MainActivity.this.setResult(100, intent);
                    if(XiaoYu.callbackContext!=null){
                        XiaoYu.callbackContext.success("入会成功");
                    }
                }

                // Any disconnect, including a normal end, fails the stored context. finish then
                // returns a false ResultInfo, which makes XiaoYu call error() on its static
                // context.
                if (callState.name().equals("CALL_STATE_DISCONNECTED")) {
                    if(callbackContext!=null){
                        callbackContext.error("会议结束");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("result", new ResultInfo(false,"会议结束"));
                    MainActivity.this.setResult(100, intent);
                    MainActivity.this.finish();

                }
            }
        });
        mPermissions = new RequestPermissions(MainActivity.this);
        // When this returns false the call starts now; otherwise startup waits for
        // onRequestPermissionsResult.
        if (!mPermissions.checkPermissionsResult(needPermissions)) {
            initView();
            initData();
        }

    }


    private void initData() {
        // No meeting info: initView has already shown the exit dialog
        if (user == null) {
            return;
        }
        // 创建 Meeting 对象，需要指定要加入的会议的Extension信息
        Meeting meeting = new Meeting(user.getXiaoyuNum(), "");
        com.ainemo.sdk.model.User me = new com.ainemo.sdk.model.User();
        // The display name is a single full-width space, not an empty string.
        me.setDisplayName("　");
        nemoSDK.makeCallMeeting(meeting, me, new MakeCallMeetingCallback() {
            @Override
            public void onDone(Meeting meeting, Result result) {
                // A failed call shows a dialog whose button closes the screen with a failure
                // result; on success nothing happens until the listener sees a state change.
                if (!result.isSucceed()) {
                    showDialog("会议异常,请稍后进入。");
                }
                Log.e(TAG, "makeCallMeeting onDone, meeting: " + meeting + " , result: " + result);
            }
        });
    }

    private void initView() {
        if (getIntent().getExtras() != null) {
            String name = getIntent().getExtras().getString(XIAOYUNAME);
            String xiaoyuNum = getIntent().getExtras().getString(XIAOYUNUM);
            // Besides empty, the text "null" is rejected, which is what a JSON null argument
            // becomes through args.getString in XiaoYu.
            if (TextUtils.isEmpty(xiaoyuNum) || xiaoyuNum.equals("null")) {
                showDialog("暂无入会信息,请重新进入。");
            } else {
                showWaitDialog();
                String dept = getIntent().getExtras().getString("dept");
                // XiaoYu only sets the name and number extras. dept is therefore null, and the
                // getLong values default to 0.
                long isMyClold = getIntent().getExtras().getLong("isMyClold");
                long userId = getIntent().getExtras().getLong("userId");
                user = new User(name, dept, xiaoyuNum, userId, isMyClold);
            }
        } else {
            showDialog("暂无入会信息,请重新进入。");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other code is ignored, and the screen then stays without starting a call.
        if (requestCode == RequestPermissions.REQUEST_CODE) {
            // A refusal closes the screen with a failure result, so XiaoYu answers its context
            // through error().
            if (!mPermissions.verifyPermissions(grantResults)) {
                Toast.makeText(MainActivity.this, "小鱼视频需要摄像头及麦克风权限", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("result", new ResultInfo(false,"小鱼视频需要摄像头及麦克风权限"));
                setResult(100, intent);
                finish();
            } else {
                initView();
                initData();
            }
        }
    }

    /**
     * The message is captured by the click listener and returned as the failure text, so the
     * JavaScript caller sees the same words as the user.
     */
    private void showDialog(String message) {
        CircleDialog.Builder compatBuilder = new CircleDialog.Builder(this);
        compatBuilder.setTitle("友情提示").setText(message).setPositive("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", new ResultInfo(false,message));
                MainActivity.this.setResult(100, intent);
                MainActivity.this.finish();
            }
        }).show();
    }

    private void showWaitDialog() {
        // A progress dialog is shown while the call is being placed; because it is cancelable, the
        // user can dismiss it without leaving the screen.
        mDialogFragment = new CircleDialog.Builder(this)
                .setProgressText("请稍等...")
                .setProgressStyle(1)
                .setCancelable(true)
                .show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so XiaoYu does not hand a callback to a destroyed activity, and the SDK keeps no
        // listener that holds it.
        sInstance = null;
        nemoSDK.setListener(null);
    }
}
