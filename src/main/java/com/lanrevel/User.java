/*
 * Holds one contact's name and number, plus three values derived from the name at construction:
 * its pinyin, an uppercase initial used for grouping, and its last two characters. compareTo puts
 * contacts with a "#" initial after lettered ones, and otherwise orders them by pinyin, ignoring
 * case.
 */
package com.lanrevel;

public class User implements Comparable<User>{

    /**
     * 姓名
     */
    private String mName;

    /**
     * 拼音
     */
    private String mPinYin;

    /**
     * 姓名第一个字的首字母
     */
    private String mFirstLetter;

    /**
     * 手机号码
     */
    private String mNumber;

    /**
     * last two words
     */
    private String mLastTwoWords;

    /**
     * This constructor leaves every field null, while compareTo dereferences mFirstLetter and
     * mPinYin, so comparisons expect objects built by the two-argument constructor.
     */
    public User() {
    }

    public User(String name, String phoneNumber) {
        this.mName = name;
        // The result of getPinYin must be non-null, because isEmpty is called on it next.
        this.mPinYin = Cn2Spell.getPinYin(name);
        // The first pinyin character is uppercased, e.g. "zhangsan" gives "Z". Anything outside
        // A–Z, or an empty name, is grouped under "#".
        this.mFirstLetter = mPinYin.isEmpty() ? "#" : mPinYin.substring(0, 1).toUpperCase();
        if (!mFirstLetter.matches("[A-Z]")) {
            this.mFirstLetter = "#";
        }
        this.mNumber = phoneNumber;
        this.mLastTwoWords = this.getLastTwoWordsFromName(name);
    }

    public String getName() {
        return mName;
    }

    public String getPinyin() {
        return mPinYin;
    }

    public String getFirstLetter() {
        return mFirstLetter;
    }

    public String getPhoneNumber() {
        return mNumber;
    }

    public String getLastTwoWords() {
        return mLastTwoWords;
    }

    @Override
    public int compareTo(User another) {
        if (this.mFirstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;
        } else if (!this.mFirstLetter.equals("#") && another.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return this.mPinYin.compareToIgnoreCase(another.getPinyin());
        }
    }


    /**
     * A name of three or more chars keeps its last two, so "ABCD" gives "CD", while a name of one
     * or two chars is returned unchanged. It counts UTF-16 chars, so a surrogate pair counts as
     * two.
     */
    public String getLastTwoWordsFromName(String tmpName) {
        StringBuilder sb = new StringBuilder();
        char[] nameChar = tmpName.toCharArray();
        int length = nameChar.length;
        if (length > 2) {
            sb.append(nameChar[length - 2]);
            sb.append(nameChar[length - 1]);
            tmpName = sb.toString();
        }
        return tmpName;
    }
}
