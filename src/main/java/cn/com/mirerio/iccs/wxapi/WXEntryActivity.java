/*
 * Subclass that adds nothing, so all its behavior comes from EntryActivity.
 */
package cn.com.mirerio.iccs.wxapi;

public class WXEntryActivity extends EntryActivity {
}
