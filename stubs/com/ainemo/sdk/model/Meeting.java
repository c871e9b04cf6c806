/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk.model;

public class Meeting {
    private final String mNumber;
    private final String mPassword;

    public Meeting(String number, String password) {
        mNumber = number;
        mPassword = password;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public String toString() {
        return "Meeting{number=" + mNumber + "}";
    }
}
