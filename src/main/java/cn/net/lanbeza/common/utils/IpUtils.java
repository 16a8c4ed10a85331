/*
 * Picks the client address of a servlet request from proxy headers, falling back to the
 * connection's peer address.
 */
package cn.net.lanbeza.common.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * IP地址工具类
 */
public class IpUtils {

    /**
     * 取客户端IP地址（支持代理）：依次取X-Forwarded-For的第一个地址、X-Real-IP、Proxy-Client-IP，
     * 都没有时取request.getRemoteAddr()；request为null时返回null
     */
    public static String getRemoteAddr(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (forwardedFor != null) {
            // Entries are tried left to right, so a header "unknown, A, B" yields A.
            for (String ip : forwardedFor.split(",")) {
                if (isValid(ip.trim())) {
                    return ip.trim();
                }
            }
        }
        for (String header : new String[] {"X-Real-IP", "Proxy-Client-IP"}) {
            String ip = request.getHeader(header);
            if (ip != null && isValid(ip.trim())) {
                return ip.trim();
            }
        }
        // Reached only when no header holds a usable value.
        return request.getRemoteAddr();
    }

    private static boolean isValid(String ip) {
        // Blank values and the placeholder "unknown" in any letter case count as absent.
        return StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip);
    }
}
