/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk;

import com.ainemo.shared.call.CallState;

public interface NemoSDKListener {
    void onParticipantChange(int participantsCount);

    void onCallStateChange(CallState callState);
}
