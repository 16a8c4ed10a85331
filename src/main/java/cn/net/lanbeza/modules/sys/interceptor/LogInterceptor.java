/*
 * Spring MVC interceptor that saves an access-log entry for each request it handles.
 */
package cn.net.lanbeza.modules.sys.interceptor;

import cn.net.lanbeza.modules.sys.utils.LogUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 访问日志拦截器：请求完成后保存访问日志（失败时带异常信息）
 */
public class LogInterceptor extends HandlerInterceptorAdapter {

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // afterCompletion runs once the request is finished. ex is null when handling succeeded,
        // so the same call logs both successful and failed requests.
        LogUtils.saveLog(UserUtils.getUser(), request, handler, ex, null);
    }
}
