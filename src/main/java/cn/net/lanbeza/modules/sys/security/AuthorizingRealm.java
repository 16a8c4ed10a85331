/*
 * Shiro realm for the system's accounts. Login looks up the user by login code and optional corp
 * code, rejects unusable accounts by status, splits the stored password into salt and hash, and
 * lets the configured matcher compare. Authorization returns the "user" permission, menu
 * permission strings (or "*" for super admins), and role codes as roles. The static
 * encryptPassword and validatePassword use the same format as login: a 16-hex-char salt, then a
 * 40-hex-char iterated salted SHA-1. Principal keys caches by user code only.
 */
package cn.net.lanbeza.modules.sys.security;

import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.codec.Hex;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.util.ByteSource;

/**
 * 系统安全认证实现类（基类）：按登录账号认证（加盐SHA-1，1024次），授权为角色编码和菜单权限
 */
public class AuthorizingRealm extends org.apache.shiro.realm.AuthorizingRealm {

	// 密码加密方式（与UserService的常量一致）
	public static final String HASH_ALGORITHM = "SHA-1";
	/**
	 * Shared by the matcher and the static helpers; changing either value makes existing stored
	 * passwords fail to match.
	 */
	public static final int HASH_INTERATIONS = 1024;
	public static final int SALT_SIZE = 8;

	private static final SecureRandom RANDOM = new SecureRandom();

	public AuthorizingRealm() {
		super();
		// 存储的密码为 hex(盐) + hex(散列)，认证时取后40位与盐比较
		HashedCredentialsMatcher matcher = new HashedCredentialsMatcher(HASH_ALGORITHM);
		// The matcher hashes the submitted password with the salt from the AuthenticationInfo over
		// 1024 rounds and compares the result with the stored hex hash, using the same scheme as
		// sha1 below.
		matcher.setHashIterations(HASH_INTERATIONS);
		matcher.setStoredCredentialsHexEncoded(true);
		setCredentialsMatcher(matcher);
	}

	/**
	 * 认证回调函数，登录时调用
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		// Only the project token subclass carries a corp code; a plain Shiro token leaves corpCode
		// null for the lookup.
		org.apache.shiro.authc.UsernamePasswordToken token = (org.apache.shiro.authc.UsernamePasswordToken) authcToken;
		String corpCode = null;
		if (token instanceof UsernamePasswordToken) {
			corpCode = ((UsernamePasswordToken) token).getCorpCode();
		}
		// The checks below run in order: a missing user and status "1" give the same
		// unknown-account error; "2" is disabled; "3" is locked.
		User user = UserUtils.getByLoginCode(token.getUsername(), corpCode);
		// 状态：0正常，1删除，2停用，3冻结
		if (user == null || "1".equals(user.getStatus())) {
			throw new UnknownAccountException("账号不存在");
		}
		if ("2".equals(user.getStatus())) {
			throw new DisabledAccountException("账号已停用");
		}
		if ("3".equals(user.getStatus())) {
			throw new LockedAccountException("账号已冻结");
		}
		// A null stored password becomes "" and is then rejected by the length check.
		String password = StringUtils.defaultString(user.getPassword());
		// A value of 16 chars or fewer has no hash part. A 56-char value splits into 16 hex chars
		// of salt (8 bytes) and 40 of hash.
		if (password.length() <= SALT_SIZE * 2) {
			throw new UnknownAccountException("账号密码无效");
		}
		byte[] salt = Hex.decode(password.substring(0, SALT_SIZE * 2));
		// Only the hash part is the credential; the salt goes separately so the matcher can rehash
		// with it.
		return new SimpleAuthenticationInfo(new Principal(user), password.substring(SALT_SIZE * 2),
				ByteSource.Util.bytes(salt), getName());
	}

	/**
	 * 授权查询回调函数，进行鉴权但缓存中无用户的授权信息时调用
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		// Returning null when the principal is not a project Principal, or the user is gone, gives
		// the subject no roles or permissions.
		Object available = getAvailablePrincipal(principals);
		if (!(available instanceof Principal)) {
			return null;
		}
		User user = UserUtils.get(((Principal) available).getUserCode());
		if (user == null) {
			return null;
		}
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		// 所有登录用户都有user权限
		info.addStringPermission("user");
		// Super admins get the "*" wildcard and skip the menu scan; every other user gets the
		// permissions collected from their menus.
		if (user.isSuperAdmin()) {
			info.addStringPermission("*");
		} else {
			for (Menu menu : UserUtils.getMenuList(user)) {
				if (StringUtils.isNotBlank(menu.getPermission())) {
					// A menu permission such as "sys:user:view, sys:user:edit" yields the two
					// permissions "sys:user:view" and "sys:user:edit", trimmed, with blank pieces
					// skipped.
					for (String permission : StringUtils.split(menu.getPermission(), ",")) {
						if (StringUtils.isNotBlank(permission)) {
							info.addStringPermission(permission.trim());
						}
					}
				}
			}
		}
		// 角色为角色编码
		for (Role role : UserUtils.getRoleList(user)) {
			// Roles are added by role code; roles without a code are left out.
			if (StringUtils.isNotBlank(role.getRoleCode())) {
				info.addRole(role.getRoleCode());
			}
		}
		return info;
	}

	/**
	 * 登录成功后调用（由登录过滤器调用）：清除用户的旧缓存
	 */
	public void onLoginSuccess(PrincipalCollection principals) {
		Object available = getAvailablePrincipal(principals);
		if (available instanceof Principal) {
			// Only the user code is needed, because the cache is cleared by user code.
			UserUtils.clearCache(new User(((Principal) available).getUserCode()));
		}
	}

	/**
	 * 清除指定用户的授权缓存
	 */
	public void clearAuthorizationCache(String userCode) {
		User user = new User(userCode);
		// The principal is built from only the user code; this works because Principal equality
		// and hashCode use userCode alone.
		clearCachedAuthorizationInfo(new SimplePrincipalCollection(new Principal(user), getName()));
	}

	/**
	 * 生成安全的密码：8字节随机盐，经过1024次 sha-1 散列，结果为 hex(盐)+hex(散列)，共56位
	 */
	public static String encryptPassword(String plainPassword) {
		// A new random salt is drawn on every call, so the same password gives a different stored
		// string each time; validation reads the salt back from the prefix.
		byte[] salt = new byte[SALT_SIZE];
		RANDOM.nextBytes(salt);
		byte[] hash = sha1(plainPassword.getBytes(StandardCharsets.UTF_8), salt, HASH_INTERATIONS);
		return Hex.encodeToString(salt) + Hex.encodeToString(hash);
	}

	/**
	 * 验证密码
	 * @param plainPassword 明文密码
	 * @param password 加密后的密码
	 * @return 验证成功返回true
	 */
	public static boolean validatePassword(String plainPassword, String password) {
		// Null inputs, or a stored value with no hash part, return false instead of throwing.
		if (plainPassword == null || password == null || password.length() <= SALT_SIZE * 2) {
			return false;
		}
		byte[] salt = Hex.decode(password.substring(0, SALT_SIZE * 2));
		byte[] hash = sha1(plainPassword.getBytes(StandardCharsets.UTF_8), salt, HASH_INTERATIONS);
		// The comparison is an exact string match on the lowercase hex that Hex.encodeToString
		// produces, so a stored hash in uppercase would not match.
		return password.substring(SALT_SIZE * 2).equals(Hex.encodeToString(hash));
	}

	/**
	 * h = SHA-1(盐 + 明文)，再对 h 做 iterations-1 次 SHA-1
	 */
	private static byte[] sha1(byte[] input, byte[] salt, int iterations) {
		// With 1024 iterations: one digest of salt plus input, then 1023 more digests of the
		// previous result. An iterations value of 1 or less gives only the first digest.
		try {
			MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
			digest.update(salt);
			byte[] result = digest.digest(input);
			for (int i = 1; i < iterations; i++) {
				digest.reset();
				result = digest.digest(result);
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 is a standard JDK algorithm, so this path surfaces as an unchecked exception
			// rather than a checked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 授权用户信息（Shiro的principal），按用户编码比较
	 */
	public static class Principal implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userCode;	// 用户编码
		private String loginCode;	// 登录账号
		private String userName;	// 用户名称

		/**
		 * The three values are copied when the Principal is created, so later changes to the user
		 * do not show up in it.
		 */
		public Principal(User user) {
			this.userCode = user.getUserCode();
			this.loginCode = user.getLoginCode();
			this.userName = user.getUserName();
		}

		public String getUserCode() {
			return userCode;
		}

		public String getLoginCode() {
			return loginCode;
		}

		public String getUserName() {
			return userName;
		}

		@Override
		public boolean equals(Object obj) {
			// Two principals with the same user code are equal even if their login code or name
			// differ; this is what lets clearAuthorizationCache find the cached entry.
			return obj instanceof Principal && StringUtils.equals(userCode, ((Principal) obj).userCode);
		}

		@Override
		public int hashCode() {
			return userCode == null ? 0 : userCode.hashCode();
		}

		@Override
		public String toString() {
			return userCode;
		}
	}
}
