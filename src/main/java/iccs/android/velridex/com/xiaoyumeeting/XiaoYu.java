/*
 * Bridges Cordova JavaScript calls to the NemoSDK meeting library and to two native screens.
 * execute dispatches on the action string: it sets up the SDK, creates a meeting and answers with
 * its number and password as JSON, opens MainActivity to join a meeting, opens AnswerVideoActivity
 * to show an incoming call, or passes a context to the running MainActivity. The join and answer
 * actions store their context in the static callbackContext field, which MainActivity also reads.
 * onActivityResult later settles that context from the ResultInfo the closing screen returns.
 * initialize must run before execute, because activity is set there.
 */
package iccs.android.velridex.com.xiaoyumeeting;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ainemo.sdk.NemoSDK;
import com.ainemo.sdk.callback.CreateMeetingCallback;
import com.ainemo.sdk.model.CreateMeetingParam;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.Settings;
import com.google.gson.Gson;

import iccs.android.velridex.com.xiaoyumeeting.activity.AnswerVideoActivity;
import iccs.android.velridex.com.xiaoyumeeting.activity.MainActivity;
import iccs.android.velridex.com.xiaoyumeeting.bean.ResultInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class XiaoYu extends CordovaPlugin {
    private Activity activity;
    /**
     * Static and shared with MainActivity. Each join or answer action overwrites it, so only the
     * caller of the most recent screen-opening action gets answered here.
     */
    public static CallbackContext callbackContext;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.e("Joy","initialize");
        activity = cordova.getActivity();
    }
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        try {
            // Actions are matched by exact string; an unmatched action falls through with no
            // answer.
            if (action.equals("initXiaoYu")) {
                Settings settings = new Settings("YOUR_EXT_ID", false, false);
                settings.setExtID("YOUR_EXT_ID");
                // Nothing is sent back through the context for this action.
                NemoSDK.getInstance().init(activity.getApplicationContext(), settings);

            } else if (action.equals("joinXiaoYu")) {
                // getString throws JSONException when fewer than two arguments are given; the
                // catch below turns that into an error() call.
                String xiaoyuName = args.getString(0);
                String xiaoyuNum = args.getString(1);
                Log.e("Joy",xiaoyuName);
                Log.e("Joy",xiaoyuNum);
                // Only the actions that open a screen keep their context here: MainActivity reports a
                // connected call to it, and the screen's result answers it.
                XiaoYu.callbackContext=callbackContext;
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra(MainActivity.XIAOYUNAME, xiaoyuName);
                intent.putExtra(MainActivity.XIAOYUNUM, xiaoyuNum);
                // Request code 100 is not checked later; onActivityResult looks only at the result
                // code.
                cordova.startActivityForResult(this, intent, 100);
            } else if (action.equals("createXiaoYu")) {
                String meetingName = args.getString(0);

                NemoSDK nemoSDK = NemoSDK.getInstance();
                nemoSDK.getSettings().setDebug(false);
                nemoSDK.getSettings().setLoginMode(false);
                // c ends up ten calendar years after now, and its epoch milliseconds are passed as
                // the second constructor argument.
                long start_time = System.currentTimeMillis();
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.YEAR, 10);
                long duration = c.getTime().getTime();
                // 创建会议的参数信息
                CreateMeetingParam confParam = new CreateMeetingParam(start_time, duration, meetingName, 25, false);

                // The callback runs later and uses the execute parameter, not the static field, so
                // a later join or answer cannot redirect this answer.
                nemoSDK.createMeeting(confParam, new CreateMeetingCallback() {
                    @Override
                    public void onDone(Meeting meeting, Result result) {
                        Map<String, String> meetingMap = new HashMap<>();
                        if (result.isSucceed()) {
                            Log.e("Joy", "onCreateMeetingResult: " + meeting + " , Result: " + result);
                            meetingMap.put("meetingNum",meeting.getNumber());
                            meetingMap.put("meetingPwd",meeting.getPassword());
                            // Success sends a JSON object such as
                            // {"meetingNum":"<number>","meetingPwd":"<password>"} built by
                            // mapToJson.
                            callbackContext.success(mapToJson(meetingMap));
                        } else {
                            // The numeric error code becomes a string by concatenation, so the
                            // failure JSON holds only string values.
                            meetingMap.put("errorCode",result.getErrorCode()+"");
                            meetingMap.put("errorMsg",result.getErrorMsg());
                            callbackContext.error(mapToJson(meetingMap));
                            Log.e("Joy", "onCreateMeetingResult: " + null + " , Result: " + result);
                        }
                    }
                });

            } else if (action.equals("showAnswerXiaoYu")) {
                String callName = args.getString(0);
                String avatarImg = args.getString(1);
                String xiaoYuNum = args.getString(2);
                String videoText = args.getString(3);
                String phoneNum = args.getString(4);
                XiaoYu.callbackContext=callbackContext;
                Intent intent = new Intent(activity, AnswerVideoActivity.class);
                intent.putExtra(AnswerVideoActivity.VIDEO_TEXT, videoText);
                intent.putExtra(AnswerVideoActivity.CALL_NAME, callName);
                intent.putExtra(AnswerVideoActivity.AVATAR_IMG, avatarImg);
                intent.putExtra(AnswerVideoActivity.XIAOYUNUM,xiaoYuNum);
                intent.putExtra(AnswerVideoActivity.PHONENUM,phoneNum);
                cordova.startActivityForResult(this, intent, 100);
            }else if (action.equals("xiaoYuHandUp")) {
               // getInstance is null when no MainActivity exists (onDestroy clears it); then the
               // context is neither stored nor answered.
               if (MainActivity.getInstance() !=null){
                   MainActivity.getInstance().setCallbackContext(callbackContext);
               }

            }
        } catch (Exception e) {
            Log.e("Joy",e.getMessage());
            callbackContext.error(e.getMessage());
        }

        // Returns true for every action, including unknown ones. An exception here is logged and
        // answered through error().
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 100 comes from MainActivity and 200 from AnswerVideoActivity. Any other code, such as
        // RESULT_CANCELED (0) after a back press with no result set, leaves the stored context
        // unanswered.
        if (resultCode == 100 || resultCode==200) {
            ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
            // The message is passed on unchanged; for an answered call it is the JSON text built
            // in AnswerVideoActivity.
            if (resultInfo.isSuccess()){
                callbackContext.success(resultInfo.getMsg());
            }else {
                callbackContext.error(resultInfo.getMsg());
            }
        }
    }

    /**
     * Gson writes the map as one JSON object whose keys are the map keys; T lets the same helper
     * serialise values of any single type.
     */
    public static <T>String mapToJson(Map<String, T> map){
        Gson gson = new Gson();
        return gson.toJson(map);
    }
}
