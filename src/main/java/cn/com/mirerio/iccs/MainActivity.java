/*
 * Cordova's launcher screen; loadUrl must follow super.onCreate, which reads launchUrl from the
 * configuration.
 */
package cn.com.mirerio.iccs;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 启动页：加载 config.xml 中 content src 指定的页面
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
