/*
 * Manages system users: queries, account creation and editing, role, menu and data-scope grants,
 * password changes with strength and history rules, status changes and login tracking. Most writes
 * end with UserUtils.clearCache(user), so cached user data is rebuilt on the next lookup. findList
 * and findPage first add a data-scope filter through DataScopeUtils.genSql, while findAllList and
 * findAllPage run the same DAO query without it. save chooses addUser or editUser by isNewRecord,
 * and password hashing and checking go through AuthorizingRealm.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.IpUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.Servlets;
import cn.net.lanbeza.modules.sys.dao.UserDao;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;
import cn.net.lanbeza.modules.sys.security.AuthorizingRealm;
import cn.net.lanbeza.modules.sys.utils.DataScopeUtils;
import cn.net.lanbeza.modules.sys.utils.MsgUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户Service
 */
@Service
@Transactional(readOnly = true)
public class UserService extends CrudService<UserDao, User> {

	//登录验证加密方式  
    public static final String HASH_ALGORITHM = "SHA-1";  
    public static final int HASH_INTERATIONS = 1024;  
    public static final int SALT_SIZE = 8;  
	
	/**
	 * Used by saveUserMenu to look up the menus flagged as important.
	 */
	@Autowired
	private MenuService menuService;
	
	/**
	 * 通过登录账号（loginCode）获取用户
	 * @param user
	 * @return
	 */
	public User getByLoginCode(User user){
		return dao.getByLoginCode(user);
	}

	/**
	 *  按数据权限查询用户列表
	 */
	@Override
	public List<User> findList(User user) {
		// genSql puts a data-scope filter on the criteria object under "dsf", built from the given
		// table and alias lists; it has to run before the DAO reads that object.
		DataScopeUtils.genSql(user,"dsf" ,"company_m,office_m","c,d");
		return dao.findList(user);
	}

	/**
	 *  查询用户列表（不限数据权限）
	 */
	@Override
	public List<User> findAllList(User user) {
		// Same DAO query as findList but without genSql, so no data-scope filter is applied.
		return dao.findList(user);
	}

	/**
	 * 用户分页信息
	 */
	@Override
	public Page<User> findPage(Page<User> page, User user) {
		// The page is attached to the criteria before the query so the DAO call is paginated; the
		// result goes back into the same page object.
		user.setPage(page);
		DataScopeUtils.genSql(user,"dsf" ,"company_m,office_m","c,d");
		page.setList(dao.findList(user));
		return page;
	}
	
	/**
	 * 所有分页信息
	 */
	public Page<User> findAllPage(Page<User> page, User user) {
		user.setPage(page);
		page.setList(dao.findList(user));
		return page;
	}
	
	/**
	 * 查询用户角色信息
	 */
	public List<Role> findUserRoleList(User user) {
		return dao.findUserRoleList(user);
	}
	
	/**
	 * 查询用户菜单信息
	 */
	public List<Menu> findUserMenuList(User user) {
		return dao.findUserMenuList(user);
	}
	
	/**
	 * 查询用户授权的数据范围信息
	 */
	public List<UserDataScope> findUserDataScopeList(User user) {
		return dao.findUserDataScopeList(user);
	}
	
	/**
	 * 根据机构ID、角色ID查询用户信息
	 */
	public List<User> findUserByOfficeAndRole(String officeCode, String roleCode) {
		// Builds criteria with only an office code, through a new Employee, and a role code.
		User user = new User();
		user.setEmployee(new Employee());
		user.getEmployee().setOfficeCode(officeCode);
		user.setRoleCode(roleCode);
		return dao.findList(user);
	}
	
	/**
	 * 保存用户
	 */
	@Override
	@Transactional(readOnly = false)
	public void save(User user) {
		// isNewRecord decides between insert, with defaults and grants, and a plain update.
		if (user.getIsNewRecord()){
			addUser(user);
		} else {
			editUser(user);
		}
	}
	
	/**
	 * 保存用户
	 */
	@Transactional(readOnly = false)
	public void addUser(final User user) {
		// 生成用户UserCode
		this.genId(user, user.getLoginCode());
		//验证用户账号是否存在
		if(UserUtils.get(user.getUserCode())!=null) {
			// genId has already derived userCode from loginCode, so an existing user with that
			// code stops the insert before anything is written.
			throw getValidationException("登录账号已经存在");
		}
		
		//默认用户类型
		if (user.getUserType() == null){
			// A null user type or manager type defaults to "0"; values the caller set are kept.
			user.setUserType("0");
		}

		//默认管理员类型
		if (user.getMgrType() == null){
			user.setMgrType("0");
		}
		
		// With a blank password the account gets the hash of the configured initial password, the
		// initial-password level and an update date of now.
		if(StringUtils.isBlank(user.getPassword())){
			user.setPassword(encryptPassword(Global.getConfig("sys.user.initPassword")));
			user.setPwdSecurityLevel(User.PWD_SECURITY_LEVEL_INITPWD);
			user.setPwdUpdateDate(new Date()); 
		}
	
		// 保存用户信息
		user.preInsert();
		// The row is inserted before saveAuthorize, so role and data-scope rows are written for
		// the code just generated.
		dao.insert(user);
		
		// 更新用户数据权限
		saveAuthorize(user);
		
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	/**
	 * 修改用户
	 */
	@Transactional(readOnly = false)
	public void editUser(final User user) {
		// 修改用户信息
		user.preUpdate();
		// Updates only the user row; roles and data scopes stay unchanged unless saveAuthorize is
		// called separately.
		dao.update(user);
		
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	/**
	 * 更新用户授权角色相关表
	 * @param user
	 */
	@Transactional(readOnly = false)
	public void saveAuthorize(final User user) {
		// 更新用户与角色关系
		dao.deleteUserRole(user);
		// Roles are always deleted first and reinserted only when the list is non-empty, so a null
		// or empty list leaves the user with no roles.
		if (user.getRoleList() != null && user.getRoleList().size() > 0) {
			dao.insertUserRole(user);
		} 
		
		// 更新用户与数据权限关系
		if (user.getUserDataScopeList() != null) {
			// Data scopes are replaced only when the list is non-null: null keeps the existing
			// rows, while an empty list deletes them all.
			dao.deleteUserDataScope(user);
			// 授权用户与数据权限关系
			final User entity = user;
			List<UserDataScope> list = entity.getUserDataScopeList();
			// ListUtils.pageList is given a size of 100, and the callback treats objs[0] as one
			// slice of the scope list and inserts it.
			ListUtils.pageList(list, 100, new MethodCallback() {
				@Override
				public void execute(Object... objs) {
					// A fresh User holding only the code makes each batch insert see just its own
					// slice.
					User e = new User(entity.getUserCode());
					e.setUserDataScopeList((List<UserDataScope>) objs[0]);
					dao.insertUserDataScope(e);
				}
			});
		}
		
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	/**
	 * 更新用户授权菜单menu相关表
	 * @param user
	 */
	@Transactional(readOnly = false)
	public void saveUserMenu(final User user) {
		
		List<Menu> menuList = Lists.newArrayList();
		List<String> codeList = Lists.newArrayList();
		// A blank value or "false" turns off sensitive-menu detection, leaving codeList empty so
		// no message is sent.
		String notifyUserCodes = Global.getConfig("sys.role.importantMenu.notifyUserCodes");// eg:1,2,3,4
		if(StringUtils.isNotBlank(notifyUserCodes) && !"false".equalsIgnoreCase(notifyUserCodes)) {
			Menu menu = new Menu();
			menu.setIsImportant("1");
			menu.setHasnext("0");
			// Flags 1 and 0 select the important menus without children; their codes define what
			// counts as sensitive.
			menuList = menuService.findList(menu);// 获取所有重要和敏感的菜单
			List<String> menuCodeList = ListUtils.extractToList(menuList, "menuCode");
			List<String> oldCode = Lists.newArrayList();
			// Old grants must be read before deleteUserMenu runs below, otherwise nothing would
			// count as previously granted.
			List<Menu> oldMenuList = findUserMenuList(user);// 旧的敏感菜单
			for(Menu m : oldMenuList) {
				if(menuCodeList.contains(m.getMenuCode())) {
					oldCode.add(m.getMenuCode());
				} 
			}
			List<String> newCode = Lists.newArrayList();
			for(Menu m : user.getMenuList() != null ? user.getMenuList() : Lists.<Menu>newArrayList()) {
				if(menuCodeList.contains(m.getMenuCode())) {
					newCode.add(m.getMenuCode());
				}
			}
			
			// codeList keeps only newly granted sensitive codes: with old {A} and new {A, B}, only
			// B is reported.
			for(String code : newCode) {
				if(!oldCode.contains(code)) {
					codeList.add(code);
				}
			}
		}
		
		// Menus use the same replace pattern as roles: delete all, then insert only when the list
		// is non-empty.
		dao.deleteUserMenu(user);
		if (user.getMenuList() != null && user.getMenuList().size() > 0) {
			dao.insertUserMenu(user);
		} 
		
		if(codeList.size()>0) {// 有敏感菜单授权
			Menu menu = new Menu();
			menu.setIsImportant("1");
			menu.setHasnext("1");
			// Menus with hasnext "1" supply the parent names that are put before each leaf name in
			// the message.
			List<Menu> menuList2 = menuService.findList(menu);// 获取所有重要和敏感的一级菜单
			StringBuilder msg = new StringBuilder();
			msg.append("系统管理员" + DateUtils.getDate("yyyy年MM月dd日HH时mm分") + "将敏感菜单“");
			
			for(String code : codeList) {
				// For each new code, the name of its matching leaf is appended, preceded by its
				// parent's name when a parent matches.
				for(Menu m : menuList) {
					if(code.equals(m.getMenuCode())) {
						String parentCode = m.getParentCode();
						for(Menu m2 : menuList2) {
							if(parentCode.equals(m2.getMenuCode())) {
								msg.append(m2.getName());
								break;
							}
						}
						msg.append(m.getName());
						break;
					}
				}
				
				// A separator is added unless the code equals the last entry of codeList.
				if(!code.equals(codeList.get(codeList.size()-1))) {
					msg.append("、");
				}
			}
			msg.append("”分配给了“" + user.getUserName() + "”用户。");
			
			String contentTitle = "敏感菜单授权提醒";
			String contentText = msg.toString();
			// Sent as TYPE_SMS to the user codes from the configuration value checked above.
			MsgUtils.push(MsgUtils.TYPE_SMS, contentTitle, contentText, null, null, notifyUserCodes);
		}
		
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	@Transactional(readOnly = false)
	public void updateUserInfo(User user) {
		user.preUpdate();
		dao.updateUserInfo(user);
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	@Transactional(readOnly = false)
	public void updateMgrType(User user) {
		dao.updateMgrType(user);
	}
	
	/**
	 * 删除用户
	 */
	@Override
	@Transactional(readOnly = false)
	public void delete(User user) {
		// delete calls preUpdate, not preInsert, before the DAO delete, so update fields are
		// filled on the object passed in.
		user.preUpdate();
		dao.delete(user);
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	/**
	 * 修改用户密码
	 * @param userCode
	 * @param newPassword
	 */
	@Transactional(readOnly = false)
	public void updatePassword(String userCode, String newPassword) {
		// Passes a null corpCode, so no corp code is set on the update object.
		updatePassword(userCode, null, newPassword);
	}
	
	@Transactional(readOnly = false)
	public void updatePassword(String userCode, String corpCode, String newPassword) {
		User user = new User();
		user.setUserCode(userCode);
		if (StringUtils.isNotBlank(corpCode)) {
			user.setCorpCode(corpCode);
		}
		// The stored user supplies the current hash and history; an unknown code throws before
		// anything is written.
		User currentUser = UserUtils.get(userCode);
		if(currentUser == null){
			throw new ServiceException(userCode + Global.getText("用户不存在"));
		}
		
		// getPwdSecurityLevel throws if the password falls below the configured minimum, before
		// any checks or writes here.
		int pwdSecurityLevel = getPwdSecurityLevel(newPassword);
		// 判断是否初始密码
		if(pwdSecurityLevel != User.PWD_SECURITY_LEVEL_INITPWD) {
			// 判断新密码必须与前N次（系统参数设置）不能相同
			int notRepeatNum = StringUtils.toInteger(Global.getConfig("sys.user.passwordModifyNotRepeatNum", "1"));
			// The history is a JSON list of [hash, time] pairs. When it is absent, it starts from
			// the current password and its update date, using now if that date is missing.
			List<List<String>> list = JsonMapper.fromJsonString(currentUser.getPwdUpdateRecord(), List.class);
			if(list == null){
				list = Lists.newArrayList();
				if(currentUser.getPwdUpdateDate()==null) {
					currentUser.setPwdUpdateDate(new Date());
				}
				list.add(Lists.newArrayList(currentUser.getPassword(),
						DateUtils.formatDateTime(currentUser.getPwdUpdateDate())));
			}
			for(List<String> pwdRecord : list){
				// The new plain password is checked against each stored hash; any match rejects
				// the change.
				if (validatePassword(newPassword, pwdRecord.get(0))){
					throw new ServiceException(Global.getTextFormat("新密码不能与前 {0} 次内设置的密码相同", String.valueOf(notRepeatNum)));
				}
			}
			
			user.setPassword(encryptPassword(newPassword));
			list.add(Lists.newArrayList(user.getPassword(), DateUtils.getDateTime()));
			// Only the newest notRepeatNum entries are kept. With the default of 1, the list
			// becomes [old, new] and is trimmed to [new], so the next change cannot reuse this
			// password.
			if(list.size() > notRepeatNum) {
				list.subList(0, list.size() - notRepeatNum).clear();
			}
			
			// 密码修改记录，最近修改的密码放在最后：[["密码", "时间"]]
			user.setPwdUpdateRecord(JsonMapper.toJsonString(list));
		} else {
			// Setting the initial password skips the history check and keeps the existing record
			// unchanged.
			user.setPassword(encryptPassword(newPassword));
			user.setPwdUpdateRecord(currentUser.getPwdUpdateRecord());
		}
		
		// 记录密码安全等级
		user.setPwdSecurityLevel(pwdSecurityLevel);
		user.setPwdUpdateDate(new Date());
		dao.updatePassword(user);
		
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	/**
	 * 获取新密码的安全级别
	 * @param newPassword
	 * @return int
	 */
	private static int getPwdSecurityLevel(String newPassword){
		
		// The initial password keeps this level and skips the strength rules and the minimum-level
		// check.
		int pwdSecurityLevel = User.PWD_SECURITY_LEVEL_INITPWD;
		// 判断是否初始密码
		if(!StringUtils.equals(newPassword, Global.getConfig("sys.user.initPassword"))) {
			
			Pattern upperCaseExp    = Pattern.compile("[A-Z]");
		    Pattern lowerCaseExp    = Pattern.compile("[a-z]");
		    Pattern numberExp       = Pattern.compile("[0-9]");
		    Pattern specialExp      = Pattern.compile("[~!@#$%\\^&\\*()_+\\{\\}:\"\\|<>?`\\-=\\[\\];\\'\\\\,\\./]");
	        
			// 长度不少于8位、含大写字母、含小写字母、含数字、含特殊字符，每满足一项计1
	        boolean hasCharLength = (newPassword.length() >= 8);
			boolean hasUpperCase = upperCaseExp.matcher(newPassword).find();
			boolean hasLowerCase = lowerCaseExp.matcher(newPassword).find();
			boolean hasNumber = numberExp.matcher(newPassword).find();
			boolean hasSpecialChar = specialExp.matcher(newPassword).find();
			
			// 满足3或4项密码安全级别为中等，全部满足为强
			int score = (hasCharLength ? 1 : 0) + (hasUpperCase ? 1 : 0) + (hasLowerCase ? 1 : 0) + (hasNumber ? 1 : 0) + (hasSpecialChar ? 1 : 0);
			// One point each for length of 8 or more, upper case, lower case, digit and special
			// character. For example, "Abcdef12" scores 4 (no special character) and gets MEDIUM;
			// 0 keeps the initial-password level.
			if (score == 0) {
				pwdSecurityLevel = User.PWD_SECURITY_LEVEL_INITPWD;
			} else if (score == 1) {
				pwdSecurityLevel = User.PWD_SECURITY_LEVEL_VERYWEAK;
			} else if (score == 2) {
				pwdSecurityLevel = User.PWD_SECURITY_LEVEL_WEAK;
			} else if (score == 3 || score == 4) {
				pwdSecurityLevel = User.PWD_SECURITY_LEVEL_MEDIUM;
			} else {
				pwdSecurityLevel = User.PWD_SECURITY_LEVEL_STRONG;
			}
			

			int passwordModifySecurityLevel = StringUtils.toInteger(Global.getConfig("sys.user.passwordModifySecurityLevel"));
			// A configured value above 0 sets a minimum level, and a computed level below it is
			// rejected.
			if(passwordModifySecurityLevel > 0 && passwordModifySecurityLevel > pwdSecurityLevel) {
				//密码修改失败，因为你设置的密码为弱密码！
				throw new ServiceException(Global.getText("密码修改失败，因为你设置的密码为弱密码！"));
			}
		
		}
		
		return pwdSecurityLevel;
	}
	/**
	 * 修改用户的密保问题和答案
	 * @param user
	 */
	@Transactional(readOnly = false)
	public void updateQuestion(User user) {
		// The question update date is stamped here, so callers pass only the question and answer
		// fields.
		user.setPwdQuestUpdateDate(new Date());
		dao.updateQuestion(user);
		// 清除用户缓存
		UserUtils.clearCache(user);
	}
	
	/**
	 * 更新用户的登录信息
	 * @param user
	 */
	@Transactional(readOnly = false)
	public void updateUserLoginInfo(User user) {
		//保存上次登录信息
		user.setOldLoginIp(user.getLoginIp());
		// The previous values are copied from the passed object before being overwritten, so it
		// must already carry the last login IP and date.
		user.setOldLoginDate(user.getLoginDate());
		//更新本次登录信息
		user.setLoginIp(IpUtils.getRemoteAddr(Servlets.getRequest()));
		user.setLoginDate(new Date());
		// The current session's id is stored, taken from UserUtils.getSession().
		user.setSessionId(StringUtils.toString(UserUtils.getSession().getId()));//用来记录当前用户的sessionId
		dao.updateLoginInfo(user);
	}
	
	/**
	 * 根据人员编号（refCode），更新人员对应的登录帐号名、真实姓名
	 * @param user
	 */	
	@Transactional(readOnly = false)
	public int updateRefNameByRefCode(User user) {
		user.preUpdate();
		// Returns the number of rows the DAO reports as updated.
		int count=dao.updateRefNameByRefCode(user);
		// 清除用户缓存
		UserUtils.clearCache(user);
		return count;
	}
	
	
	/**
	 * 生成加密的密码
	 * 
	 * @param plainPassword
	 * @return
	 * @deprecated 请使用 encryptPassword
	 */
	@Deprecated
	public static String entryptPassword(String plainPassword) {
		// Old spelling kept as an alias that forwards to encryptPassword.
		return encryptPassword(plainPassword);
	}
	
	/**
	 * 
	 * @description 生成加密的密码
	 * @param plainPassword
	 * @return
	 */
	public static String encryptPassword(String plainPassword){
		return AuthorizingRealm.encryptPassword(plainPassword);
	}
	
	/**
	 * 
	 * @description 验证密码
	 * @param plainPassword
	 * @param password
	 * @return
	 */
	public static boolean validatePassword(String plainPassword, String password){
		// Checks a plain password against a stored hash, with argument order (plain, hash).
		return AuthorizingRealm.validatePassword(plainPassword, password);
	}
	
	/**
	 * 
	 * @description 禁用用户
	 * @param user
	 * @return
	 */
	@Transactional(readOnly = false)
	public int disableUser(User user){
		// These methods set status "2" for disable, "0" for activate and "3" for freeze, then
		// write it through updateUserStatus.
		user.setStatus("2");
		user.preUpdate();
		int count=dao.updateUserStatus(user);
		UserUtils.clearCache(user);
		return count;
	}
	
	/**
	 * 
	 * @description 激活用户
	 * @param user
	 * @return
	 */
	@Transactional(readOnly = false)
	public int activateUser(User user){
		user.setStatus("0");
		user.preUpdate();
		int count=dao.updateUserStatus(user);
		UserUtils.clearCache(user);
		return count;
	}
	
	/**
	 * 
	 * @description 冻结用户
	 * @param user
	 * @return
	 */
	@Transactional(readOnly = false)
	public int freezeUser(User user){
		user.setStatus("3");
		user.preUpdate();
		// Freezing also records when it happened.
		user.setFreezeDate(new Date());
		int count=dao.updateUserStatus(user);
		UserUtils.clearCache(user);
		return count;
	}
	
	/**
	 * 
	 * @description 根据人员编号更新用户状态
	 * @param user
	 * @return
	 */
	@Transactional(readOnly = false)
	public int updateUserStatusByRefCode(User user){
		user.preUpdate();
		int count=dao.updateUserStatusByRefCode(user);
		UserUtils.clearCache(user);
		return count;
	}
	
	/**
	 * 
	 * @description 重置用户密码
	 * @param user
	 */
	@Transactional(readOnly = false)
	public void resetUserPassword(User user){
		// Reloads the user by code and throws if missing. updatePassword with the configured
		// initial password then gives the initial-password level and leaves the history unchanged.
		user =super.get(user.getUserCode());
		if(null==user){
			throw new ServiceException("该用户不存在！");
		}
		updatePassword(user.getUserCode(), Global.getConfig("sys.user.initPassword"));
	}
	
	/**
	 * 根据roleCode查询用户信息
	 * @param user 传入roleCode到user.role中
	 * @return
	 */
	public List<User> findUserByRoleCode(User user) {
		return dao.findUserByRoleCode(user);
	}
	
	/**
	 * 根据roleCode批量保存用户和角色的关系
	 * @param roleCode 角色编码
	 * @param userCodes 用户编码列表
	 * @return
	 */
	@Transactional(readOnly = false)
	public int saveRoleAuth(String roleCode, List<String> userCodes) {
		int count = 0;
		if (StringUtils.isNotBlank(roleCode)) {
			Role role = new Role(roleCode);
			// 清除用户缓存
			User u = new User(new Role(role.getRoleCode()));
			// Users currently holding the role have their cache cleared before their links are
			// deleted, since they may lose it.
			List<User> userList = dao.findUserByRoleCode(u);
			for (User user : userList) {
				UserUtils.clearCache(user);
			}
			// Every link for the role is removed, then the given codes are reinserted in slices of
			// up to 100.
			dao.deleteUserRoleByRole(role);
			if (userCodes != null && userCodes.size() > 0) {
				// The count is the size of the input list, not a row count returned by the DAO.
				count = userCodes.size();
				role.setCodesList(userCodes);
				final Role entity = role;
				ListUtils.pageList(role.getCodesList(), 100, new MethodCallback() {
					@Override
					public void execute(Object... objs) {
						Role e = new Role(entity.getRoleCode());
						e.setCodesList((List<String>) objs[0]);
						dao.insertUserRoleByRole(e);
					}
				});
				// 清除用户缓存
				for (String userCode : userCodes) {
					// Newly linked users also have their cache cleared so they pick up the role.
					User user = new User(userCode);
					UserUtils.clearCache(user);
				}
			}
		}
		// Returns 0 when roleCode is blank or no user codes are given.
		return count;
	}

}
