/*
 * Floating caller card shown above other apps through WindowManager. The constructor inflates the
 * layout and caches its views; an open method fills them and adds this view as a window near the
 * top of the screen, and close removes it. Touches drag the window vertically by rebuilding its
 * layout params. Opening in MODE_OUTGOING also posts a delayed message on mHandler that closes the
 * card after HOLD_MILLIS_OUTGOING.
 */
package com.dordario.callshow.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirerio.iccs.R;

import com.dordario.callshow.bean.PopupUser;
import com.dordario.callshow.utils.DeviceUtils;

/**
 * Pop up window View
 */
public class CallShowView extends RelativeLayout {

    private ImageView mImageFace;
    private TextView mTextName;
    private TextView mTextDuty;
    private TextView mTextOrgGroup;

    public static final int MODE_INCOMING = 0;
    public static final int MODE_OUTGOING = 1;
    private static final int MESSAGE_CLOSE = 1;
    private static final long HOLD_MILLIS_OUTGOING = 10000;
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Set on ACTION_DOWN, used on each move to turn the finger's screen position into the window's
     * top, and reset on ACTION_UP.
     */
    private float mOffsetY = 0.0f;

    public CallShowView(Context context) {
        super(context);
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        inflate(mContext, R.layout.widget_callshow, this);
        findViews();
    }

    /**
     * Down, move and up are consumed here and never reach child views; other actions go to the
     * default dispatch. Example: a 60 px status bar and a touch 30 px into the card give mOffsetY
     * 90, so a move to raw y 500 places the window at y 410.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch offset includes the status bar height so the window follows the finger
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                mOffsetY = ev.getY() + statusBarHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag the floating window vertically
                y = Math.round(ev.getRawY() - mOffsetY);
                mWindowManager.updateViewLayout(this, getParams(y));
                break;
            case MotionEvent.ACTION_UP:
                y = Math.round(ev.getRawY() - mOffsetY);
                saveY(y);
                mOffsetY = 0.0f;
                break;
            default:
                return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    private void findViews() {
        mImageFace = findViewById(R.id.imageFace);
        mTextName = findViewById(R.id.textName);
        mTextDuty = findViewById(R.id.textDuty);
        mTextOrgGroup = findViewById(R.id.textOrgGroup);
    }

    public void open(int sex, String faceUrl, String name, String duty, String orgAndGroup, int mode) {
        mTextName.setText(name);
        if (TextUtils.isEmpty(duty)) {
            mTextDuty.setVisibility(View.GONE);
        } else {
            mTextDuty.setVisibility(View.VISIBLE);
            mTextDuty.setText(duty);
        }
        mTextOrgGroup.setText(orgAndGroup);

        try {
            // addView throws if this view is already attached, for example when open is called
            // twice without close; the exception is printed and only the text changes take effect.
            mWindowManager.addView(this, getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mode == MODE_OUTGOING) {
            // Clearing a pending close first means a second outgoing open restarts the ten-second
            // timer instead of leaving the earlier one to close the new card.
            mHandler.removeMessages(MESSAGE_CLOSE);
            mHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE, HOLD_MILLIS_OUTGOING);
        }
    }

    /**
     * Unlike the other open, this one schedules no auto-close, so the caller must call close. A
     * sex of "1" picks the male image and any other value, null included, the female one; null
     * organisation parts print as "null".
     */
    public void open(PopupUser mPopupUser) {
        mTextName.setText(mPopupUser.getUserName());
        if (TextUtils.isEmpty(mPopupUser.getPostName())) {
            mTextDuty.setVisibility(View.GONE);
        } else {
            mTextDuty.setVisibility(View.VISIBLE);
            mTextDuty.setText(mPopupUser.getPostName());
        }
        mImageFace.setImageResource(("1".equals(mPopupUser.getSex())) ? R.drawable.personmale : R.drawable.personfemale);
        mTextOrgGroup.setText(mPopupUser.getPoName() + "\n" + mPopupUser.getOrgName());

        try {
            mWindowManager.addView(this, getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            // removeView throws when the view is not attached; catching it lets close be called
            // again after the handler has already closed the card without crashing.
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WindowManager.LayoutParams getParams() {
        // loadY returns a fixed 200, so every open places the card at y 200.
        int y = loadY();
        return getParams(y);
    }

    private WindowManager.LayoutParams getParams(int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = getParamsType();
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1;
        params.dimAmount = 0;
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath; with TOP | CENTER
        // gravity, x 0 centres the card and y is its offset from the top.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = y;
        params.windowAnimations = 0;
        return params;
    }

    /**
     * On a locked Huawei device the pop-up uses the system overlay window type.
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    private int getParamsType() {
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        boolean keyguardFlag = km.inKeyguardRestrictedInputMode();
        return keyguardFlag && DeviceUtils.Device.getManufacturer().equalsIgnoreCase("huawei")
                ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
    }

    private int loadY() {
        return 200;
    }

    private void saveY(int y) {
        // Do nothing
    }

    /**
     * Built on the constructing thread's Looper, so the view must be created on a thread that has
     * one; the delayed close then runs on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CLOSE:
                    close();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

}
