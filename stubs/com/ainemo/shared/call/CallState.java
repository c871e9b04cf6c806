/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.shared.call;

public enum CallState {
    CALL_STATE_CONNECTED,
    CALL_STATE_DISCONNECTED
}
