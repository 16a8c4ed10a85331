/*
 * Date helpers built on commons-lang3 DateUtils. They cover formatting the current time or a given
 * date with null-tolerant defaults, turning a millisecond count into duration text, parsing input
 * against a fixed list of patterns with null returned instead of an exception, and the start and
 * end bounds of a day.
 */
package cn.net.lanbeza.common.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 日期工具类，继承org.apache.commons.lang3.time.DateUtils
 */
public class DateUtils extends org.apache.commons.lang3.time.DateUtils {

    /**
     * parseDate可识别的格式（整串匹配、严格校验）
     */
    private static final String[] PARSE_PATTERNS = {
        "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM",
        "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM",
        "yyyy.MM.dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM",
        "yyyyMMdd", "yyyyMMddHHmmss", "yyyy年MM月dd日", "yyyy年MM月dd日 HH:mm:ss", "HH:mm:ss", "HH:mm"};

    /**
     * 当前时间，按格式输出，如"yyyyMMddHHmmss"、"yyyy"、"E"
     */
    public static String getDate(String pattern) {
        // Pattern letters follow SimpleDateFormat and use the default time zone and locale at the
        // moment of the call.
        return DateFormatUtils.format(new Date(), pattern);
    }

    /**
     * 当前时间，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTime() {
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化日期，默认格式yyyy-MM-dd；date为null时返回空字符串
     * @param pattern 可选，第一个参数为格式
     */
    public static String formatDate(Date date, Object... pattern) {
        if (date == null) {
            return "";
        }
        // Only the first vararg is used, through toString; a missing or null pattern falls back to
        // yyyy-MM-dd.
        if (pattern != null && pattern.length > 0 && pattern[0] != null) {
            return DateFormatUtils.format(date, pattern[0].toString());
        }
        return DateFormatUtils.format(date, "yyyy-MM-dd");
    }

    /**
     * 格式化日期时间，格式yyyy-MM-dd HH:mm:ss；date为null时返回空字符串
     */
    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 毫秒数转为时长文本，如"1分2秒300毫秒"，为0的部分省略，0返回"0毫秒"
     */
    public static String formatDateTime(long timeMillis) {
        // Each unit is the remainder left after the larger unit. Example: 3723004 ms gives hour 1,
        // min 2, sec 3 and ms 4, so the text is "1小时2分3秒4毫秒".
        long day = timeMillis / MILLIS_PER_DAY;
        long hour = timeMillis / MILLIS_PER_HOUR % 24;
        long min = timeMillis / MILLIS_PER_MINUTE % 60;
        long sec = timeMillis / MILLIS_PER_SECOND % 60;
        long ms = timeMillis % MILLIS_PER_SECOND;
        StringBuilder sb = new StringBuilder();
        if (day != 0) {
            sb.append(day).append("天");
        }
        if (hour != 0) {
            sb.append(hour).append("小时");
        }
        if (min != 0) {
            sb.append(min).append("分");
        }
        if (sec != 0) {
            sb.append(sec).append("秒");
        }
        // Example: 60000 gives only "1分", since zero seconds and zero milliseconds are left out.
        if (ms != 0 || sb.length() == 0) {
            sb.append(ms).append("毫秒");
        }
        return sb.toString();
    }

    /**
     * 日期型字符串转为日期，识别多种格式（见PARSE_PATTERNS）；null、空白或无法识别时返回null，不抛异常。
     * 参数为Object（非可变参数），调用parseDate(String)时优先于父类的parseDate(String, String...)。
     */
    public static Date parseDate(Object str) {
        if (str == null) {
            return null;
        }
        // A Date is returned as it is; any other object is parsed from its trimmed toString.
        if (str instanceof Date) {
            return (Date) str;
        }
        String s = str.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            // parseDateStrictly tries the patterns in order with a non-lenient parser, and the
            // first one that parses the whole string wins. Out-of-range fields such as day 30 in
            // month 02 fail instead of rolling over.
            return parseDateStrictly(s, PARSE_PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 当天开始时间（00:00:00.000）；null返回null
     */
    public static Date getOfDayFirst(Date date) {
        if (date == null) {
            return null;
        }
        // Truncating to DATE clears hour, minute, second and millisecond in the default time zone.
        return truncate(date, Calendar.DATE);
    }

    /**
     * 当天结束时间（23:59:59.999）；null返回null
     */
    public static Date getOfDayLast(Date date) {
        if (date == null) {
            return null;
        }
        // Start of the next day minus one millisecond, which stays correct on days longer or
        // shorter than 24 hours.
        return addMilliseconds(addDays(truncate(date, Calendar.DATE), 1), -1);
    }
}
