/*
 * Parses config.xml the way Cordova does, lists its plugin entries as "service = class", and
 * checks the start page and one GetMacPlugin answer against fixed values.
 */
package cn.com.mirerio.iccs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.WebSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher loads the start page and its PluginManager answers the page. Run alone, it
 * prints the plugins config.xml registered and one answer (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherLoadsStartPageAndAnswersThroughItsPluginManager() throws Exception {
        WebSide page = new WebSide();
        ConfigXmlParser config = new ConfigXmlParser();
        // Parsing reads config.xml from the activity's resources.
        config.parse(page.activity);
        List<String> plugins = new ArrayList<>();
        for (PluginEntry entry : config.getPluginEntries()) {
            plugins.add(entry.service + " = " + entry.pluginClass);
        }
        System.out.println("Start page: " + shadowOf(page.webView).getLastLoadedUrl());
        System.out.println("Plugins registered by config.xml:\n  " + String.join("\n  ", plugins));
        assertEquals("file:///android_asset/www/index.html", shadowOf(page.webView).getLastLoadedUrl());
        // Six entries: adding or removing a plugin in config.xml means changing this count.
        assertEquals(6, plugins.size());

        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With a device id present, getWeiYiId answers with it rather than with the WLAN address
        // that the other test sees when none exists.
        shadowOf(tm).setDeviceId("357000000000001");
        String answer = page.call("GetMacPlugin", "getWeiYiId", "[]");
        System.out.println("GetMacPlugin getWeiYiId -> " + answer);
        // The answer is the status, the letter s and then the id itself.
        assertEquals("S01 s357000000000001", answer);
    }
}
