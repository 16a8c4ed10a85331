/*
 * Builds login tokens from the submitted form and handles the outcome of a login attempt.
 * createToken reads the username, password, remember-me flag, client address, captcha and corp
 * code, and can DES-decode the password first. On success, every project AuthorizingRealm is told
 * to drop the user's old cache before the redirect to the success URL. On failure, a message is
 * placed in a request attribute and the request continues to the login page.
 */
package cn.net.lanbeza.modules.sys.security.filter;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.security.DesUtils;
import cn.net.lanbeza.common.utils.IpUtils;
import cn.net.lanbeza.modules.sys.security.AuthorizingRealm;
import cn.net.lanbeza.modules.sys.security.UsernamePasswordToken;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.util.WebUtils;

/**
 * 表单验证（包含验证码、租户编码）过滤类
 */
public class FormAuthenticationFilter extends org.apache.shiro.web.filter.authc.FormAuthenticationFilter {

	/**
	 * Request parameter names read by createToken; DEFAULT_MESSAGE_PARAM is the request attribute
	 * that holds the failure text for the login page.
	 */
	public static final String DEFAULT_CAPTCHA_PARAM = "validCode";
	public static final String DEFAULT_CORP_CODE_PARAM = "corpCode";
	public static final String DEFAULT_MESSAGE_PARAM = "message";

	/**
	 * 创建登录令牌；配置了shiro.loginPassword.secretKey时密码先做DES解密
	 */
	@Override
	protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
		String username = getUsername(request);
		// A missing password parameter becomes "", so the decode step and toCharArray below never
		// see null.
		String password = StringUtils.defaultString(getPassword(request));
		String secretKey = Global.getProperty("shiro.loginPassword.secretKey");
		if (StringUtils.isNotBlank(secretKey)) {
			try {
				// If decoding throws IllegalArgumentException, the submitted text is kept as it
				// arrived and simply fails the hash comparison in the realm.
				password = DesUtils.decode(password, secretKey);
			} catch (IllegalArgumentException e) {
				// 解密失败按原文校验（密码不符）
			}
		}
		boolean rememberMe = isRememberMe(request);
		String host = IpUtils.getRemoteAddr((HttpServletRequest) request);
		String captcha = WebUtils.getCleanParam(request, DEFAULT_CAPTCHA_PARAM);
		String corpCode = WebUtils.getCleanParam(request, DEFAULT_CORP_CODE_PARAM);
		// Uses the project token subclass so the realm can read corpCode from it; the captcha is
		// carried but not checked here.
		return new UsernamePasswordToken(username, password.toCharArray(), rememberMe, host, captcha, corpCode);
	}

	/**
	 * 登录成功：调用Realm的登录成功操作，然后转到首页
	 */
	@Override
	protected boolean onLoginSuccess(AuthenticationToken token, Subject subject,
			ServletRequest request, ServletResponse response) throws Exception {
		// Only realms of the project AuthorizingRealm type are notified; a security manager that
		// is not a RealmSecurityManager skips this step and goes straight to the redirect.
		if (SecurityUtils.getSecurityManager() instanceof RealmSecurityManager) {
			for (Realm realm : ((RealmSecurityManager) SecurityUtils.getSecurityManager()).getRealms()) {
				if (realm instanceof AuthorizingRealm) {
					((AuthorizingRealm) realm).onLoginSuccess(subject.getPrincipals());
				}
			}
		}
		WebUtils.issueRedirect(request, response, getSuccessUrl());
		// Returning false tells Shiro the response is finished (the redirect), so the filter chain
		// stops here.
		return false;
	}

	/**
	 * 登录失败：把错误消息放入请求属性，继续执行到登录页面
	 */
	@Override
	protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e,
			ServletRequest request, ServletResponse response) {
		String message = "账号或密码错误";
		// Only an IncorrectCredentialsException whose message starts with "msg:" supplies its own
		// text; for example "msg:Captcha wrong" shows "Captcha wrong". Every other failure shows
		// the generic account-or-password message.
		if (e instanceof IncorrectCredentialsException && StringUtils.startsWith(e.getMessage(), "msg:")) {
			message = StringUtils.substring(e.getMessage(), 4);
		}
		setFailureAttribute(request, e);
		request.setAttribute(DEFAULT_MESSAGE_PARAM, message);
		// Returning true lets the chain go on to the login page, which renders the message
		// attribute.
		return true;
	}
}
