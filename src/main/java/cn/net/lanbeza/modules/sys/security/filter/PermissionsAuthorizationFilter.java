/*
 * Shiro permission filter that answers unauthenticated and unauthorized requests differently for
 * browsers and AJAX callers. Both paths funnel through the public static helpers, so other filters
 * can reuse them. Anonymous callers go to the login page, or get a JSON result of "login".
 * Logged-in callers without permission get status 403 plus either a forwarded error page or a JSON
 * result of "false".
 */
package cn.net.lanbeza.modules.sys.security.filter;

import cn.net.lanbeza.common.config.Global;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.util.WebUtils;

/**
 * Shiro权限过滤器：未登录转到登录页，无权限转到403页面；AJAX请求返回JSON
 */
public class PermissionsAuthorizationFilter extends org.apache.shiro.web.filter.authz.PermissionsAuthorizationFilter {

	@Override
	protected void redirectToLogin(ServletRequest request, ServletResponse response) throws IOException {
		// Replaces Shiro's plain redirect so AJAX callers get JSON instead of an HTML login page.
		redirectToDefaultPath(request, response);
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws IOException {
		return redirectTo403Page(request, response);
	}

	/**
	 * 转到登录页面（AJAX请求返回 {"result":"login","message":...}）
	 */
	public static void redirectToDefaultPath(ServletRequest request, ServletResponse response) throws IOException {
		if (isAjaxRequest(request)) {
			renderJson(response, "{\"result\":\"login\",\"message\":\"未登录或登录超时，请重新登录\"}");
		} else {
			// The login URL is the adminPath property plus "/login"; with the default "/a" this
			// becomes "/a/login".
			WebUtils.issueRedirect(request, response, Global.getProperty("adminPath", "/a") + "/login");
		}
	}

	/**
	 * 没有登录时转到登录页，否则转到403页面（AJAX请求返回JSON）
	 * @return 总是false（请求不再继续）
	 */
	public static boolean redirectTo403Page(ServletRequest request, ServletResponse response) throws IOException {
		Subject subject = SecurityUtils.getSubject();
		// A subject with no principal has never logged in, so it is sent to login rather than
		// shown a 403.
		if (subject.getPrincipal() == null) {
			redirectToDefaultPath(request, response);
			return false;
		}
		HttpServletResponse httpResponse = WebUtils.toHttp(response);
		// The status is set before any body is written, so both the JSON and the forwarded page go
		// out as 403.
		httpResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
		if (isAjaxRequest(request)) {
			renderJson(response, "{\"result\":\"false\",\"message\":\"权限不足\"}");
		} else {
			try {
				request.getRequestDispatcher("/WEB-INF/views/error/403.jsp").forward(request, response);
			} catch (ServletException e) {
				// ServletException is wrapped because this method and the Shiro callback only
				// declare IOException.
				throw new IOException(e);
			}
		}
		return false;
	}

	/**
	 * 是否AJAX请求
	 */
	private static boolean isAjaxRequest(ServletRequest request) {
		HttpServletRequest httpRequest = WebUtils.toHttp(request);
		String accept = httpRequest.getHeader("accept");
		// Either marker counts: an X-Requested-With of XMLHttpRequest in any case, or an Accept
		// header containing application/json. A missing Accept header gives false through
		// StringUtils.contains.
		return "XMLHttpRequest".equalsIgnoreCase(httpRequest.getHeader("X-Requested-With"))
				|| StringUtils.contains(accept, "application/json");
	}

	private static void renderJson(ServletResponse response, String json) throws IOException {
		// The content type and charset are set before getWriter, so the writer encodes the JSON as
		// UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().print(json);
	}
}
