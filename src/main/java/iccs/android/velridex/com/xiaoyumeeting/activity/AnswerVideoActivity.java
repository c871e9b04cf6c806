/*
 * Shows an incoming-call screen with the caller's name, a text and an avatar fetched from a URL,
 * then returns the user's choice to the activity that started it. onCreate reads the five extras
 * set by XiaoYu and fills the views. A background thread downloads the avatar and posts it to
 * handle, so the ImageView is only changed on the main thread. Either button sets result code 200
 * with a ResultInfo under "result" and finishes.
 */
package iccs.android.velridex.com.xiaoyumeeting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirerio.iccs.R;

import iccs.android.velridex.com.xiaoyumeeting.bean.ResultInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AnswerVideoActivity extends FragmentActivity {
    public static final String VIDEO_TEXT = "videoText";
    public static final String CALL_NAME = "callName";
    public static final String AVATAR_IMG = "avatarImg";
    public static final String PHONENUM = "phoneNum";
    public static final String XIAOYUNUM = "xiaoyuNum";
    private AnswerVideoActivity mActivity;
    private String videoText;
    private String callName;
    private String avatarImg;
    private String xiaoYuNum;
    private String phoneNum;
    private TextView call_name;
    private TextView video_text;
    private ImageView avatar_img;
    private ImageView take_off_btn;
    private ImageView take_on_btn;

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread's looper. Message 0 carries the avatar bitmap, which may be null after a
     * failed download; message 1 is ignored.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    avatar_img.setImageBitmap(bmp);
                    break;
                case 1:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_video);
        initVariables();
        initViews();
        setListener();
    }

    /**
     * A missing extra leaves its field null.
     */
    private void initVariables() {
        mActivity = this;
        Intent intent = getIntent();
        videoText = intent.getStringExtra(VIDEO_TEXT);
        callName = intent.getStringExtra(CALL_NAME);
        avatarImg = intent.getStringExtra(AVATAR_IMG);
        xiaoYuNum = intent.getStringExtra(XIAOYUNUM);
        phoneNum = intent.getStringExtra(PHONENUM);
    }

    private void initViews() {
        avatar_img = findViewById(R.id.avatar_img);
        call_name = findViewById(R.id.call_name);
        video_text = findViewById(R.id.video_text);
        take_off_btn = findViewById(R.id.take_off_btn);
        take_on_btn = findViewById(R.id.take_on_btn);
        try {
            call_name.setText(callName);
            video_text.setText(videoText);
            // No download thread starts for a null or empty avatar URL, and the layout's default
            // image remains.
            if (avatarImg != null && !"".equals(avatarImg)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp = getURLimage(avatarImg);
                        Message msg = new Message();
                        // what 0 selects the bitmap branch in handle.
                        msg.what = 0;
                        msg.obj = bmp;
                        handle.sendMessage(msg);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络图片
     */
    public Bitmap getURLimage(String url) {
        // Runs network I/O, so it is called only from the background thread. Every exception is
        // caught, so any failure (bad URL, timeout, unreachable host) returns null instead of
        // throwing.
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);// 设置超时时间为6秒
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不缓存
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            // decodeStream returns null when the data is not a decodable image.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private void setListener() {
        take_off_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Rejecting yields success false, so XiaoYu answers its stored context through
                // error() with this text.
                intent.putExtra("result", new ResultInfo(false,"拒绝接听"));
                setResult(200, intent);
                finish();
            }
        });
        take_on_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接听
                Log.e("Joy", callName);
                Intent intent = new Intent();
                StringBuffer resultJson = new StringBuffer();
                // The JSON is built by text concatenation: phoneNum 123 and xiaoYuNum 456 give
                // {"phoneNum" : "123", "xiaoYuNum" : "456"}, and a missing extra appears as
                // "null".
                resultJson.append("{\"phoneNum\" : \"").append(phoneNum).append("\", ");
                resultJson.append("\"xiaoYuNum\" : \"").append(xiaoYuNum).append("\"}");

                // Result code 200 is one of the two codes XiaoYu.onActivityResult accepts.
                intent.putExtra("result", new ResultInfo(true,resultJson.toString()));
                setResult(200, intent);
                finish();
            }
        });
    }
}
