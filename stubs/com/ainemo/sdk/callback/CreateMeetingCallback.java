/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk.callback;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;

public interface CreateMeetingCallback {
    void onDone(Meeting meeting, Result result);
}
