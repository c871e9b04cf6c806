package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.com.mirerio.iccs.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Plays cordova.js: starts the launcher, does the bridge handshake, then calls plugins through the
 * launcher's PluginManager and reads the answers the bridge queued for the page.
 */
public class WebSide {
    public final MainActivity activity;
    public final CordovaWebView appView;
    public final WebView webView;
    private final ExposedJsApi mApi;
    private final int mSecret;
    private final Map<String, String> mAnswers = new HashMap<>();
    private int mNextId;

    public WebSide() throws Exception {
        resetAppStatics();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        appView = activity.appView;
        webView = (WebView) appView.getView();
        JsPromptResult prompt = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "", "gap_init:0", prompt);
        mSecret = Integer.parseInt(prompt.getStringResult());
        mApi = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static fields: drop the
     * singletons that hold the last test's context or state.
     */
    private static void resetAppStatics() throws Exception {
        String[][] fields = {
                {"com.dordario.callshow.db.DatabaseHelper", "instance"},
                {"com.dordario.callshow.listener.CallShowStateListener", "sInstance"},
                {"com.ainemo.sdk.NemoSDK", "sInstance"},
                {"xu.li.cordova.wechat.Wechat", "wxAPI"},
                {"xu.li.cordova.wechat.Wechat", "appId"},
                {"xu.li.cordova.wechat.Wechat", "currentCallbackContext"},
                {"iccs.android.velridex.com.xiaoyumeeting.XiaoYu", "callbackContext"},
        };
        for (String[] f : fields) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public PluginManager pluginManager() {
        return appView.getPluginManager();
    }

    /** Calls service.action with the JSON arguments; returns the callback id. */
    public String exec(String service, String action, String args) {
        String callbackId = service + (++mNextId);
        pluginManager().exec(service, action, callbackId, args);
        return callbackId;
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** exec, then the answer once the main looper has run. */
    public String call(String service, String action, String args) throws Exception {
        String callbackId = exec(service, action, args);
        idle();
        return answer(callbackId);
    }

    /**
     * The answer queued for a callback, as the bridge encodes it: status ("S01" ok, "F09" error, ...),
     * a space, then the payload ("s" and the text for a string, the JSON itself for JSON); null if none.
     */
    public String answer(String callbackId) throws Exception {
        String queued = mApi.retrieveJsMessages(mSecret, false);
        while (queued != null && !queued.isEmpty()) {
            int space = queued.indexOf(' ');
            int length = Integer.parseInt(queued.substring(0, space));
            String message = queued.substring(space + 1, space + 1 + length);
            queued = queued.substring(space + 1 + length);
            String[] parts = message.split(" ", 3);
            mAnswers.put(parts[1], parts[0] + " " + parts[2]);
        }
        return mAnswers.remove(callbackId);
    }
}
