/*
 * Success flag and message a screen returns to the plugin; being Serializable lets it travel as an
 * Intent extra.
 */
package iccs.android.velridex.com.xiaoyumeeting.bean;

import java.io.Serializable;

/**
 * 页面返回给插件的结果：成功与否及消息，放在 Intent 的 "result" 中
 */
public class ResultInfo implements Serializable {
    private boolean mSuccess;
    private String mMsg;

    public ResultInfo(boolean success, String msg) {
        this.mSuccess = success;
        this.mMsg = msg;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMsg() {
        return mMsg;
    }
}
