/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk.model;

public class User {
    private String mDisplayName;

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
