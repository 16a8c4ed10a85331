/*
 * Formats a byte count for display by dividing it by 1024 until it is below 1024 or the largest
 * unit is reached.
 */
package cn.net.lanbeza.common.utils;

import java.text.DecimalFormat;

/**
 * 字节数格式化工具类
 */
public class ByteSizeUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    /**
     * 字节数转为带单位的文本（1024进制，最多两位小数），如5242880返回"5 MB"，1536返回"1.5 KB"；null返回空字符串
     */
    public static String byteSize(Long size) {
        if (size == null) {
            return "";
        }
        double value = size;
        int unit = 0;
        // Math.abs lets negative sizes scale too; the unit index stops at EB, the last entry.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + " " + UNITS[unit];
    }
}
