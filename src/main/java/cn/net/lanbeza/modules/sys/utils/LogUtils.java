/*
 * Builds a Log entity from the request, an optional exception and a user, then inserts it through
 * LogDao. getParams flattens the parameter map into query-string form and masks values whose names
 * look like passwords.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.Exceptions;
import cn.net.lanbeza.common.utils.IpUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.LogDao;
import cn.net.lanbeza.modules.sys.entity.Log;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 日志工具类：由请求信息生成访问日志并保存到sys_log
 */
public class LogUtils {

	private static final class Static {
		private static LogDao logDao = SpringContextHolder.getBean(LogDao.class);
	}

	/**
	 * 保存日志（当前用户）
	 */
	public static void saveLog(HttpServletRequest request, String title) {
		saveLog(UserUtils.getUser(), request, null, null, title);
	}

	/**
	 * 保存日志；user、request、handler、ex均可为null
	 */
	public static void saveLog(User user, HttpServletRequest request, Object handler, Exception ex, String title) {
		Log log = new Log();
		log.setLogTitle(title);
		if (request != null) {
			log.setRemoteAddr(IpUtils.getRemoteAddr(request));
			// abbreviate cuts the User-Agent header to at most 500 characters, ending in "...".
			log.setUserAgent(StringUtils.abbreviate(request.getHeader("user-agent"), 500));
			log.setRequestUri(request.getRequestURI());
			log.setMethod(request.getMethod());
			log.setParams(getParams(request.getParameterMap()));
		}
		if (ex != null) {
			// The full stack trace is stored as text.
			log.setException(Exceptions.getStackTraceAsString(ex));
		}
		// 指定创建人（后台线程或退出时取不到当前用户）
		if (user != null && StringUtils.isNotBlank(user.getUserCode())) {
			log.setCurrentUser(user);
		}
		// preInsert runs last, after every field above has been filled.
		log.preInsert();
		Static.logDao.insert(log);
	}

	/**
	 * 请求参数转为 a=1&b=2 形式，密码参数不记录
	 */
	private static String getParams(Map<String, String[]> paramMap) {
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String[]> param : paramMap.entrySet()) {
			// An ampersand goes before every entry except the first.
			params.append(params.length() == 0 ? "" : "&").append(param.getKey()).append("=");
			// Any key that contains "password" in any case, such as "newPassword", is logged as
			// "*".
			if (StringUtils.containsIgnoreCase(param.getKey(), "password")) {
				params.append("*");
			} else {
				// Multiple values are joined with commas and cut to 100 characters: a=["x","y"]
				// gives "a=x,y".
				params.append(StringUtils.abbreviate(StringUtils.join(param.getValue(), ","), 100));
			}
		}
		return params.toString();
	}
}
