/*
 * Returns the servlet container's name and version, read from the ServletContext bean in the
 * Spring context.
 */
package cn.net.lanbeza.modules.state.utils;

import javax.servlet.ServletContext;

import cn.net.lanbeza.common.utils.SpringContextHolder;

/**
 * 功能描述：服务器（Servlet容器）信息
 */
public class ServerUtil {

    /**
     * 获取Servlet容器名称及版本，如 Apache Tomcat/8.5.x
     * @return
     */
    public static String getServerId() {
        try {
            return SpringContextHolder.getBean(ServletContext.class).getServerInfo();
        } catch (Exception e) {
            // Any exception from the bean lookup or from getServerInfo yields this fixed text
            // instead of propagating.
            return "Unknown";
        }
    }
}
