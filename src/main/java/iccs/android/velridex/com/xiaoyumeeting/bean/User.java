/*
 * Data about a meeting participant: name, department, number, user id and mIsMyClold, set once in
 * the constructor; only the number can be read.
 */
package iccs.android.velridex.com.xiaoyumeeting.bean;

/**
 * 入会用户信息
 */
public class User {
    private String mName;
    private String mDept;
    private String mXiaoyuNum;
    private long mUserId;
    private long mIsMyClold;

    public User(String name, String dept, String xiaoyuNum, long userId, long isMyClold) {
        this.mName = name;
        this.mDept = dept;
        this.mXiaoyuNum = xiaoyuNum;
        this.mUserId = userId;
        this.mIsMyClold = isMyClold;
    }

    public String getXiaoyuNum() {
        return mXiaoyuNum;
    }
}
