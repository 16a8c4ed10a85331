/*
 * Converts Chinese text to pinyin with pinyin4j, as whole syllables or one letter per character,
 * through one shared spell loop. A single static output format, set once in the static block, is
 * passed to every lookup.
 */
package cn.net.lanbeza.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类（pinyin4j）：小写、不带声调，ü写作v；多音字取第一个读音；非汉字字符原样保留
 */
public class PinyinUtils {

    /**
     * Shared by all calls and configured only in the static initializer below.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，如"中国abc"返回"zhongguoabc"；null返回空字符串
     */
    public static String getFullSpell(String chinese) {
        return spell(chinese, false);
    }

    /**
     * 首字母，如"中国abc"返回"zgabc"；null返回空字符串
     */
    public static String getFirstSpell(String chinese) {
        return spell(chinese, true);
    }

    private static String spell(String chinese, boolean firstOnly) {
        if (chinese == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            // Only Han-script characters are looked up; letters, digits and punctuation are
            // appended unchanged without calling the library.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A rejected format combination is handled like a character with no reading,
                    // so the character itself is kept.
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0 && StringUtils.isNotEmpty(pinyins[0])) {
                // For 中 with first reading "zhong", the full form appends "zhong" and the
                // first-letter form appends "z".
                sb.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
