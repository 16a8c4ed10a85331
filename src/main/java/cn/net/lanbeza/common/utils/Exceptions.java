/*
 * Exception helpers: passing checked exceptions up as unchecked ones, and capturing a full stack
 * trace, including its causes, as a string.
 */
package cn.net.lanbeza.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class Exceptions {

    /**
     * 受检异常包装为RuntimeException；RuntimeException原样返回
     */
    public static RuntimeException unchecked(Exception e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        // The checked exception is kept as the cause, so its original stack trace is not lost.
        return new RuntimeException(e);
    }

    /**
     * 异常的堆栈信息转为字符串；null返回空字符串
     */
    public static String getStackTraceAsString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
