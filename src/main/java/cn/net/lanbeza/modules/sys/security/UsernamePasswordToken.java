/*
 * Shiro username/password token that also carries a captcha and a corp code, which the login
 * filter fills from request parameters and the realm reads to scope the user lookup.
 */
package cn.net.lanbeza.modules.sys.security;

/**
 * 用户和密码（包含验证码、租户编码）令牌类
 */
public class UsernamePasswordToken extends org.apache.shiro.authc.UsernamePasswordToken {

	private static final long serialVersionUID = 1L;

	/**
	 * Set from the login form and carried with the token; nothing shown here checks it.
	 */
	private String captcha;		// 验证码
	/**
	 * Null when the form has no corp code, and then passed as null to the user lookup.
	 */
	private String corpCode;	// 租户编码

	public UsernamePasswordToken() {
		super();
	}

	public UsernamePasswordToken(String username, char[] password, boolean rememberMe, String host,
			String captcha, String corpCode) {
		super(username, password, rememberMe, host);
		this.captcha = captcha;
		this.corpCode = corpCode;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

}
