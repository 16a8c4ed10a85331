/*
 * Extends the project's base realm with an optional fixed-IP login check and post-login work.
 * Credential checking runs the parent's match first. Then, when config
 * sys.login.isUserFixedIpLogin is "true", it compares the request's remote address with the user's
 * extendS3 value. After a successful login it updates the user's login info, calls a LoginFollow
 * bean if the Spring context has one (looked up once, then kept), and writes a login log. Services
 * missing from injection are fetched lazily from Spring.
 */
package cn.net.lanbeza.modules.sys.security.realm;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.common.web.Servlets;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.security.LoginFollow;
import cn.net.lanbeza.modules.sys.security.UsernamePasswordToken;
import cn.net.lanbeza.modules.sys.service.EmpUserService;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.LogUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;

public class AuthorizingRealm extends cn.net.lanbeza.modules.sys.security.AuthorizingRealm {

	@Autowired
	private UserService userService;
	/**
	 * Not autowired; it is resolved on the first call to getEmpUserService.
	 */
	private EmpUserService empUserService;
	private LoginFollow loginFollow; //登录后续操作
	/**
	 * Set after the first lookup attempt, so a missing LoginFollow bean is searched for only once
	 * rather than on every login.
	 */
	private boolean loginFollowIsLoad; // loginFollow是否已载入

	/**
	 * 后续添加人员信息时使用的
	 */
	protected void casCreateEmpUser(Employee employee) {
		getEmpUserService().save(employee);
	}


	/**
	 * 判断用户是否只用固定IP的机器才能进入系统，需配置sys.login.isUserFixedIpLogin为true
	 *
	 * @param authcToken
	 * @param info
	 */
	@Override
	protected void assertCredentialsMatch(AuthenticationToken authcToken, AuthenticationInfo info) {
		super.assertCredentialsMatch(authcToken, info);

		String isUserFixedIpLogin = Global.getConfig("sys.login.isUserFixedIpLogin");
		// Tokens of any other type skip the IP check even when it is enabled.
		if ("true".equals(isUserFixedIpLogin) && authcToken instanceof UsernamePasswordToken) {
			UsernamePasswordToken token = (UsernamePasswordToken)authcToken;
			if (!checkUserLogin(token.getUsername())) {
				throw new IncorrectCredentialsException("msg:该用户只能在固定ip地址登录，请联系管理员。");
			}
		}
	}


	/**
	 * Returns false only when the user exists, has a non-blank extendS3 and that value differs
	 * from the remote address; an unknown user or a blank extendS3 passes.
	 */
	private boolean checkUserLogin(String userName) {
		boolean res = true;
		User user = UserUtils.getByLoginCode(userName, null);

		HttpServletRequest request = Servlets.getRequest();

		// Any exception raised here is printed and leaves the result true, so the login is
		// allowed.
		try {
			String ip = request.getRemoteAddr();
			if (user != null && StringUtils.isNotBlank(user.getExtendS3()) && !user.getExtendS3().equals(ip))
				res = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}


	/**
	 * 登录成功操作
	 * @param principals
	 */
	@Override
	public void onLoginSuccess(PrincipalCollection principals) {
		super.onLoginSuccess(principals);

		User user = UserUtils.getUser();
		getUserService().updateUserLoginInfo(user);

		if (!loginFollowIsLoad) {
			try {
				// A missing bean is swallowed, leaving loginFollow null so the follow-up call
				// below is skipped.
				loginFollow = SpringContextHolder.getBean(LoginFollow.class);
			} catch (NoSuchBeanDefinitionException e) {

			}
			loginFollowIsLoad = true;
		}

		if (loginFollow != null) {
			loginFollow.loginSucess(user);
		}

		// 记录登录日志
		LogUtils.saveLog(Servlets.getRequest(), "系统登录");
	}

	/**
	 * 单点退出操作
	 */
	public void onSingleSignOut(User logoutUser)  {
		// 记录退出日志
		LogUtils.saveLog(logoutUser, null, null, null, "系统退出");
	}

	public UserService getUserService() {
		if (userService == null) {
			userService = SpringContextHolder.getBean(UserService.class);
		}
		return userService;
	}

	public EmpUserService getEmpUserService() {
		if (empUserService == null) {
			empUserService = SpringContextHolder.getBean(EmpUserService.class);
		}
		return empUserService;
	}
}
