package cn.com.mirerio.iccs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.apache.cordova.WebSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's reply reaches the app through WXEntryActivity. There is no WeChat app here: the test builds
 * its reply with the SDK's own message classes and hands it to the entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Intent reply(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void replyAnswersThePendingWechatCallOrBringsUpTheLauncher() throws Exception {
        WebSide page = new WebSide();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extMsg = "from-mini-program";

        // nothing pending, the Wechat plugin not yet loaded: the app's launcher comes up
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply(resp)).setup().get();
        Intent launcher = shadowOf(entry.getApplication()).getNextStartedActivity();
        assertEquals("cn.com.mirerio.iccs", launcher.getPackage());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the page asks WeChat for something (WeChat is not installed here); the call stays pending
        assertEquals("S01 n0", page.call("Wechat", "isWXAppInstalled", "[]"));
        String pending = page.exec("Wechat", "openMiniProgram",
                "[{\"userName\": \"gh_0000\", \"path\": \"pages/index\", \"miniprogramType\": 0}]");
        assertNull(page.answer(pending));

        // WeChat's reply: the SDK checks that it comes from the WeChat app, then calls onResp
        entry = Robolectric.buildActivity(WXEntryActivity.class, reply(resp)).setup().get();
        assertFalse(entry.isFinishing());
        entry.onResp(new WXLaunchMiniProgram.Resp(entry.getIntent().getExtras()));
        assertEquals("S01 {\"extMsg\":\"from-mini-program\"}", page.answer(pending));
        assertTrue(entry.isFinishing());
    }
}
