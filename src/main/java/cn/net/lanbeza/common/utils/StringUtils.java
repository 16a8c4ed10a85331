package cn.net.lanbeza.common.utils;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * 字符串工具类，继承org.apache.commons.lang3.StringUtils
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    private static final Random RANDOM = new SecureRandom();

    /**
     * 是否包含字符串（区分大小写，候选值先去掉首尾空格）
     * @param str 验证字符串，为null时返回false
     * @param strs 字符串组
     */
    public static boolean inString(String str, String... strs) {
        if (str != null && strs != null) {
            for (String s : strs) {
                // Only candidates are trimmed: inString("a", " a ") is true, but inString(" a",
                // "a") is false.
                if (str.equals(trim(s))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否包含字符串（忽略大小写，候选值先去掉首尾空格）
     */
    public static boolean inStringIgnoreCase(String str, String... strs) {
        if (str != null && strs != null) {
            for (String s : strs) {
                if (str.equalsIgnoreCase(trim(s))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * null和文本"null"都转为空字符串，其它原样返回
     */
    public static String null2blank(String str) {
        if (str == null || "null".equals(str)) {
            return EMPTY;
        }
        return str;
    }

    /**
     * 对象为null时返回默认值，否则返回toString()
     */
    public static String null2string(Object obj, String defaultValue) {
        return obj == null ? defaultValue : obj.toString();
    }

    /**
     * 转为字符串，null返回空字符串
     */
    public static String toString(Object obj) {
        return obj == null ? EMPTY : obj.toString();
    }

    /**
     * 转为布尔值："true"（忽略大小写）、"1"、"yes"、"on"、"y"、"t"为true；null及其它为false
     */
    public static boolean toBoolean(Object val) {
        if (val == null) {
            return false;
        }
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        String s = trim(val.toString());
        // BooleanUtils accepts true, yes, on, y and t in any case; "1" is added here, while "0"
        // and other text give false.
        return "1".equals(s) || BooleanUtils.toBoolean(s);
    }

    /**
     * 转为Integer，null、空白或无法转换时返回0（小数截去小数部分）
     */
    public static Integer toInteger(Object val) {
        return toLong(val).intValue();
    }

    /**
     * 转为Long，null、空白或无法转换时返回0（小数截去小数部分）
     */
    public static Long toLong(Object val) {
        if (val instanceof Number) {
            return ((Number) val).longValue();
        }
        String s = trim(toString(val));
        if (isBlank(s)) {
            return 0L;
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            // Text such as "12.9" or "1e3" fails Long.valueOf and is parsed as a double and
            // truncated, giving 12 or 1000; unparsable text ends as 0.
            return toDouble(s).longValue();
        }
    }

    /**
     * 转为Double，null、空白或无法转换时返回0.0
     */
    public static Double toDouble(Object val) {
        if (val instanceof Number) {
            return ((Number) val).doubleValue();
        }
        String s = trim(toString(val));
        if (isBlank(s)) {
            return 0D;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * 生成n位随机数字串（用于短信、邮件验证码）
     */
    public static String getRandomNum(int length) {
        // A negative length gives an empty string, and Math.max keeps the capacity valid.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 缩略字符串：HTML实体（如&amp;nbsp;）按一个字符计，超过length时截断并以“…”结尾；结果重新做HTML转义
     * @param str 目标字符串（可含HTML实体）
     * @param length 结果的最大字符数（含“…”）
     */
    public static String abbr(String str, int length) {
        if (str == null) {
            return EMPTY;
        }
        String text = HtmlUtils.htmlUnescape(str);
        if (length > 0 && text.length() > length) {
            // One place is kept for the ellipsis: "abcdef" with length 4 becomes "abc…"; length 0
            // or less disables cutting.
            text = text.substring(0, length - 1) + "…";
        }
        // Unescaping first and escaping again lets an entity count as one character and never be
        // split.
        return HtmlUtils.htmlEscape(text);
    }

    /**
     * 去掉HTML标签（含注释），null返回空字符串
     */
    public static String replaceHtml(String html) {
        if (isBlank(html)) {
            return EMPTY;
        }
        // Comments go first so a '>' inside one cannot end the tag match early; (?s) lets both
        // patterns span line breaks.
        return html.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<[^>]*>", "");
    }

    /**
     * 文本转为HTML：先转义&lt;&gt;&amp;等，再把换行转为&lt;br/&gt;，制表符和连续空格转为&amp;nbsp;
     */
    public static String toHtml(String txt) {
        if (txt == null) {
            return EMPTY;
        }
        String html = HtmlUtils.htmlEscape(txt);
        // "\r\n" is replaced before the single characters so one Windows line break yields one
        // <br/>.
        html = html.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
        html = html.replace("\t", "&nbsp; &nbsp; ");
        // Each pair of spaces becomes "&nbsp; ", keeping the width of runs; a lone space stays as
        // is.
        return html.replace("  ", "&nbsp; ");
    }
}
