/*
 * Stand-in for the XiaoYu (Nemo) meeting SDK, which no registry serves: a plain local meeting service
 * with only the members this app calls. See com.ainemo.sdk.NemoSDK.
 */
package com.ainemo.sdk.model;

public class CreateMeetingParam {
    private final long mStartTime;
    private final long mEndTime;
    private final String mMeetingName;

    /**
     * @param startTime   开始时间（毫秒）
     * @param endTime     结束时间（毫秒）
     * @param maxParticipant 最大人数（此处不限制）
     * @param autoRecord  自动录制（此处不录制）
     */
    public CreateMeetingParam(long startTime, long endTime, String meetingName, int maxParticipant, boolean autoRecord) {
        mStartTime = startTime;
        mEndTime = endTime;
        mMeetingName = meetingName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getMeetingName() {
        return mMeetingName;
    }
}
