package cn.net.lanbeza.modules.sys.security;

import cn.net.lanbeza.modules.sys.entity.User;

/**
 * 登录成功后的后续操作（可选，实现类注册为Spring Bean即生效）
 */
public interface LoginFollow {

	/**
	 * 登录成功后调用
	 * @param user 当前登录用户
	 */
	void loginSucess(User user);

}
