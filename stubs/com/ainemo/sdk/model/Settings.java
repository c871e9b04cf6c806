/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk.model;

public class Settings {
    private String mExtID;
    private boolean mDebug;
    private boolean mLoginMode;

    public Settings(String extID, boolean debug, boolean loginMode) {
        mExtID = extID;
        mDebug = debug;
        mLoginMode = loginMode;
    }

    public void setExtID(String extID) {
        mExtID = extID;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setLoginMode(boolean loginMode) {
        mLoginMode = loginMode;
    }
}
