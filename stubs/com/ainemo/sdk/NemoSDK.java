/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain meeting service kept in
 * this process, with only the members this app calls. It works after init; createMeeting gives each
 * meeting its own number and password; a call to a meeting it created connects and lasts until the
 * meeting's end time, a call to any other number fails. Answers come later on the main thread, as a
 * network SDK's would.
 */
package com.ainemo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ainemo.sdk.callback.CreateMeetingCallback;
import com.ainemo.sdk.callback.MakeCallMeetingCallback;
import com.ainemo.sdk.model.CreateMeetingParam;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.Settings;
import com.ainemo.sdk.model.User;
import com.ainemo.shared.call.CallState;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NemoSDK {
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_INVALID_PARAM = 1002;
    public static final int ERROR_MEETING_NOT_FOUND = 1003;

    private static NemoSDK sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> mMeetingEndTimes = new HashMap<>();
    private final Random mRandom = new Random();
    private long mNextNumber = 910000001L;
    private Context mContext;
    private Settings mSettings = new Settings(null, false, false);
    private NemoSDKListener mListener;

    public static synchronized NemoSDK getInstance() {
        if (sInstance == null) {
            sInstance = new NemoSDK();
        }
        return sInstance;
    }

    public void init(Context context, Settings settings) {
        mContext = context;
        mSettings = settings;
    }

    public Settings getSettings() {
        return mSettings;
    }

    public void setListener(NemoSDKListener listener) {
        mListener = listener;
    }

    public void createMeeting(CreateMeetingParam param, final CreateMeetingCallback callback) {
        Meeting meeting = null;
        Result result;
        String name = param.getMeetingName();
        if (mContext == null) {
            result = new Result(ERROR_NOT_INITIALIZED, "SDK is not initialized");
        } else if (name == null || name.trim().isEmpty()) {
            result = new Result(ERROR_INVALID_PARAM, "meeting name is empty");
        } else if (param.getEndTime() <= param.getStartTime()) {
            result = new Result(ERROR_INVALID_PARAM, "meeting ends before it starts");
        } else {
            String number = String.valueOf(mNextNumber++);
            String password = String.format("%06d", mRandom.nextInt(1000000));
            meeting = new Meeting(number, password);
            mMeetingEndTimes.put(number, param.getEndTime());
            result = new Result(0, null);
        }
        final Meeting created = meeting;
        final Result answer = result;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone(created, answer);
            }
        });
    }

    public void makeCallMeeting(final Meeting meeting, User user, final MakeCallMeetingCallback callback) {
        final Long endTime = mContext == null ? null : mMeetingEndTimes.get(meeting.getNumber());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (endTime == null) {
                    callback.onDone(meeting, new Result(ERROR_MEETING_NOT_FOUND,
                            "no meeting " + meeting.getNumber()));
                    notifyCallState(CallState.CALL_STATE_DISCONNECTED);
                    return;
                }
                callback.onDone(meeting, new Result(0, null));
                notifyCallState(CallState.CALL_STATE_CONNECTED);
                if (mListener != null) {
                    mListener.onParticipantChange(1);
                }
                // 会议到结束时间时挂断
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallState(CallState.CALL_STATE_DISCONNECTED);
                    }
                }, Math.max(0, endTime - System.currentTimeMillis()));
            }
        });
    }

    private void notifyCallState(CallState state) {
        if (mListener != null) {
            mListener.onCallStateChange(state);
        }
    }
}
