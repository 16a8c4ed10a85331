/*
 * Delegates each conversion to the project's StringUtils, so Integer, Long and Boolean results
 * follow the same rules in both classes.
 */
package cn.net.lanbeza.common.utils;

/**
 * 对象工具类，继承org.apache.commons.lang3.ObjectUtils；转换规则同StringUtils
 */
public class ObjectUtils extends org.apache.commons.lang3.ObjectUtils {

    /**
     * 转为Integer，null、空白或无法转换时返回0
     */
    public static Integer toInteger(Object val) {
        // Goes through toLong, so "12.9" gives 12.
        return StringUtils.toInteger(val);
    }

    /**
     * 转为Long，null、空白或无法转换时返回0
     */
    public static Long toLong(Object val) {
        return StringUtils.toLong(val);
    }

    /**
     * 转为Boolean："true"、"1"等为true，null及其它为false
     */
    public static Boolean toBoolean(Object val) {
        return StringUtils.toBoolean(val);
    }
}
