/*
 * Watches the phone's call state and pops up a contact view for known numbers. After
 * regsiterListener subscribes through TelephonyManager, changes arrive in onCallStateChanged(int,
 * String), which acts only when the state differs from the last one seen. Idle closes the view.
 * Ringing or off-hook with a number closes any open view and tries to show one for that number.
 * openCallShowView shows it only when the stored popup flag is set for the number and the database
 * returns a PopupUser. The String overload lets state names reach the same path.
 */
package com.dordario.callshow.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dordario.callshow.bean.PopupUser;
import com.dordario.callshow.utils.DbUtil;
import com.dordario.callshow.utils.SharedPUtil;
import com.dordario.callshow.view.CallShowView;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听来电状态
 */
public class CallShowStateListener extends PhoneStateListener {

    public static final String CALLSHOW_STATE_IDLE = "IDLE";
    public static final String CALLSHOW_STATE_RINGING = "RINGING";
    public static final String CALLSHOW_STATE_OFFHOOK = "OFFHOOK";

    /**
     * Maps the three state names to TelephonyManager codes, for example "RINGING" to
     * CALL_STATE_RINGING; the static block fills it once and it is only read afterwards.
     */
    private static final Map<String, Integer> CALLSHOW_STATE_MAP = new HashMap<>();
    private static final String TAG = "CallShowStateListener";
    private Context mContext;
    private static CallShowStateListener sInstance;
    private TelephonyManager mTelManager;
    private CallShowView mCallShowView;
    /**
     * Starts at idle, so an IDLE event before any call is ignored and the view is not closed.
     */
    private int mCurrentState = TelephonyManager.CALL_STATE_IDLE;

    static {
        CALLSHOW_STATE_MAP.put(CALLSHOW_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE);
        CALLSHOW_STATE_MAP.put(CALLSHOW_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING);
        CALLSHOW_STATE_MAP.put(CALLSHOW_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK);
    }

    private CallShowStateListener(Context context) {
        mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mCallShowView = new CallShowView(context);
        mContext = context;
    }

    /**
     * The application context of the first context passed is kept for the life of the process, so
     * no activity or service is held. Later calls return that same instance whatever context they
     * pass.
     */
    public static CallShowStateListener getDefault(Context context) {
        if (sInstance == null) {
            sInstance = new CallShowStateListener(context.getApplicationContext());
        }
        return sInstance;
    }

    public void regsiterListener() {
        mTelManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregsiterListener() {
        mTelManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Names not in the map, such as a lowercase "ringing", are dropped silently.
     */
    public void onCallStateChanged(String state, String incomingNumber) {
        if (CALLSHOW_STATE_MAP.containsKey(state)) {
            onCallStateChanged(CALLSHOW_STATE_MAP.get(state), incomingNumber);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The state is recorded even when no number came with it, so a second RINGING event that
        // does carry the number is ignored as unchanged.
        if (state != mCurrentState) {
            mCurrentState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲状态，不在通话也不在响的时候
                {
                    mCallShowView.close();
                }
                break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接通，正在通话
                {
                    //在拨打电话的时候弹出提示，为了查看到提示框时，所以先关闭之前的提示框
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        mCallShowView.close();
                        openCallShowView(incomingNumber, 1);
                    }
                }
                break;
                case TelephonyManager.CALL_STATE_RINGING:// 手机在通话铃声响起的时候
                {
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        mCallShowView.close();
                        openCallShowView(incomingNumber, 0);
                    }
                }
                break;
            }
        }
    }

    /**
     * 判断是否弹出提示框
     *
     * @param number 电话号码
     */
    private void openCallShowView(String number, int mode) {
        // Both checks must pass: first the saved flag for this number, then a database lookup; a
        // null lookup leaves the view closed.
        if (SharedPUtil.getPopupUserFlag(mContext, number)) {
            PopupUser mPopupUser = DbUtil.selectPopupUser(mContext, number);
            if (mPopupUser != null) {
                mCallShowView.open(mPopupUser);
            }
        }
    }
}
