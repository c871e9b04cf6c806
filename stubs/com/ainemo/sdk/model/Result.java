/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk.model;

public class Result {
    private final int mErrorCode;
    private final String mErrorMsg;

    public Result(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public boolean isSucceed() {
        return mErrorCode == 0;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "Result{errorCode=" + mErrorCode + ", errorMsg=" + mErrorMsg + "}";
    }
}
