/*
 * Finds the HTTP request bound to the current thread, so code outside controllers can reach it
 * without being passed the request.
 */
package cn.net.lanbeza.common.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Servlet工具类
 */
public class Servlets {

    /**
     * 取当前线程的请求对象（RequestContextHolder）；不在请求中（如后台任务）时返回null
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // The instanceof test also rejects a null holder, so threads without a bound request get
        // null instead of an exception.
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }
}
