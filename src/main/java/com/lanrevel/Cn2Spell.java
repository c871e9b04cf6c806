/*
 * Turns a string into pinyin one char at a time through pinyin4j, using one shared output format
 * set up once when the class loads.
 */
package com.lanrevel;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字取其第一个读音（小写、无声调），其他字符原样保留
 */
public class Cn2Spell {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V the vowel ü is written as v, so 绿 gives "lv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static String getPinYin(String chinese) {
        StringBuilder sb = new StringBuilder();
        // A null input throws NullPointerException; an empty string gives "".
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            try {
                // A char with several readings yields several strings and only the first is kept;
                // 张三丰 gives "zhangsanfeng".
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // 非汉字时 pinyin4j 返回 null
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                // Letters, digits and spaces pass through, so "Alice" stays "Alice" and "8号"
                // becomes "8hao".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
