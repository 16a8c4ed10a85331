/*
 * Serves the admin pages for managing users, with each handler guarded by a Shiro permission and
 * the storage work handed to UserService, while RoleService, CompanyService and OfficeService
 * supply the choice lists. Spring calls get before every handler, so the User a handler receives
 * is the stored record, or a fresh one, with the request parameters bound over it. The write
 * handlers share one guard order: refuse in demo mode, refuse the super administrator, then call
 * the service and answer through renderResult. The bean is only created when miniService.enabled
 * is false or absent, and info lets the logged-in user edit their own profile, photo, password or
 * security questions.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.beanvalidator.BeanValidators;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.security.DesUtils;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.utils.excel.ExcelExport;
import cn.net.lanbeza.common.utils.excel.ExcelImport;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.CompanyService;
import cn.net.lanbeza.modules.sys.service.OfficeService;
import cn.net.lanbeza.modules.sys.service.RoleService;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 用户Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/user")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class UserController extends BaseController {

	@Autowired
	private UserService userService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private CompanyService companyService;
	@Autowired
	private OfficeService officeService;

	/**
	 * Spring runs this before each request mapping in the class and binds request parameters onto
	 * the returned object, so edits apply to the loaded user rather than to an empty bean;
	 * isNewRecord lets the service return a new user for add forms.
	 */
	@ModelAttribute
	public User get(String userCode,  boolean isNewRecord) {
		return userService.get(userCode,  isNewRecord);
	}

	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = {"list", ""})
	public String list(User user, Model model,HttpServletRequest request) {
			// Only the view name depends on userType; the list rows themselves come from listData.
			String userType = request.getParameter("userType");
			if(StringUtils.isNotBlank(userType)) {
				return "modules/sys/userListByUserType";
			}
			return "modules/sys/userList";
	}

	@RequiresPermissions("sys:user:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<User> listData(User user, HttpServletRequest request, HttpServletResponse response) {
		// With no userType parameter the filter falls back to "1", so an unfiltered call lists
		// only that type.
		String userType = request.getParameter("userType");
		if(StringUtils.isNotBlank(userType)) {
			user.setUserType(userType);
		}else {
			user.setUserType("1");  //只显示平台工作人员
		}
		// Clearing mgrType removes any manager-type filter bound from the request, so all manager
		// types are returned.
		user.setMgrType(null);    //去掉只获取运营商管理员,这样就可以获取到全部信息
		// Turning on child queries makes the office and company filters also match users in
		// subordinate offices and companies.
		user.getEmployee().getOffice().setIsQueryChildren(true);
		user.getEmployee().getCompany().setIsQueryChildren(true);
		Page<User> page = null;
		// isAll picks findAllPage instead of findPage; the two differ only in which service query
		// they run.
		if(user.isAll()){
		    page = userService.findAllPage(new Page(request, response), user);
		}else{
		    page = userService.findPage(new Page<User>(request, response), user);
		}
		return page;
	}

	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = "form")
	public String form(User user, HttpServletRequest request,  Model model) {
		String op = request.getParameter("op");
		// Role and data-scope lists are loaded only for the authorize form, because the plain edit
		// form does not show them.
		if("authorize".equals(op)) {
			user.setRoleList(userService.findUserRoleList(user));
		    user.setUserDataScopeList(userService.findUserDataScopeList(user));
		}
	    model.addAttribute("allRoles", roleService.findList(new Role()));
		model.addAttribute("allCompanys", companyService.findList(new Company()));//父及子公司
		model.addAttribute("allOffices", officeService.findList(new Office()));    //子部门
		// loadRefObj fills the user's reference object, which the next line casts to Employee so
		// the form can show the employee fields.
		UserUtils.loadRefObj(user);

		user.setEmployee((Employee)user.getRefObj());
		model.addAttribute("user", user);
		return "modules/sys/userForm";
	}


	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "save")
	@ResponseBody
	public String save(User user, HttpServletRequest request) {
		// The demo-mode check comes first so nothing is validated or written in demo mode; the
		// super-admin check then blocks any change to that account.
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (User.isSuperAdmin(user.getUserCode())){
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		StringBuilder message = new StringBuilder();
		if (!beanValidator(message, user)){
			return renderResult("false", message);
		}
		//根据操作类型保存对应的数据
        String op = request.getParameter("op");
        // op picks the service call: "authorize" saves role and data-scope assignments, "edit"
        // saves basic details and "add" creates the user; any other value saves nothing but still
        // reaches the success reply.
        if("authorize".equals(op)) {
        	userService.saveAuthorize(user);
        }else if("edit".equals(op)) {
        	userService.editUser(user);//基本信息
        }else if("add".equals(op)) {
            userService.addUser(user);//添加
        }

		// 清除当前用户缓存
		if (UserUtils.getUser().getUserCode().equals(user.getUserCode())){
			// When the logged-in user has edited their own account, the cache is cleared so the
			// next UserUtils.getUser() call reloads the changed data.
			UserUtils.clearCache();
		}
		return renderResult("true", "保存用户'" + user.getUserName() + "'成功");
	}

	/**
	 * 显示给角色指定用户的页面
	 * @param request
	 * @param user
	 * @param model
	 * @return
	 */
	@RequiresPermissions("sys:user:authorize")
	@RequestMapping(value = "roleAuth")
	public String roleAuth(HttpServletRequest request, User user, Model model) {
		// Users already holding the role are keyed by userCode so the page can pre-select them; a
		// repeated code keeps only the last entry.
		List<User> userList = userService.findUserByRoleCode(user);
		Map<String,User> selectData = Maps.newHashMap();
		for(User e:userList) {
			selectData.put(e.getUserCode(), e);
		}
		Role role = new Role();
		// With no roleCode the page gets an empty Role instead of a lookup.
		if(user != null && user.getRoleCode() != null) {
			role = roleService.get(user.getRoleCode());
		}
		String mul = request.getParameter("mul");     //是多选还是单选
		// A missing or empty mul parameter defaults to multi-select ("true").
		if(mul == null || mul.isEmpty()) {
			mul = "true";
		}
        model.addAttribute("role", role);
		model.addAttribute("selectData", selectData);
		model.addAttribute("mul", mul);
		return "modules/sys/roleAuth";
	}
	/**
	 * 为角色指定用户
	 * @param roleCode
	 * @param userCodes
	 * @param request
	 * @return
	 */
	@RequiresPermissions("sys:user:authorize")
	@RequestMapping(value = "saveRoleAuth")
	@ResponseBody
	public String saveRoleAuth(@RequestParam(required=false) String roleCode, @RequestParam(required=false) List<String> userCodes, HttpServletRequest request) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// roleCode and userCodes are optional parameters, so either may reach the service as null.
		userService.saveRoleAuth(roleCode,userCodes);
		return renderResult("true", "给角色指定用户成功");
	}

	/**
	 * 用户登录账号停用
	 * @param user
	 * @return
	 */
	@ResponseBody
	@RequiresPermissions("sys:user:disable")
	@RequestMapping(value = "disable")
	public String disable(User user) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (User.isSuperAdmin(user.getUserCode())){
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		String message = "";
		// A user cannot disable their own login; the check compares codes of the session user and
		// the target.
		if (UserUtils.getUser().getUserCode().equals(user.getUserCode())){
			return renderResult("false", "停用用户失败, 不允许停用当前用户");
		} else {
			userService.disableUser(user);
			message = "停用用户成功";
		}
		return renderResult("true", message);
	}

	/**
	 * 用户登录账号启用
	 * @param user
	 * @return
	 */
	@ResponseBody
	@RequiresPermissions("sys:user:activate")
	@RequestMapping(value = "activate")
	public String activate(User user) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (User.isSuperAdmin(user.getUserCode())){
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		// Activation is blocked only by demo mode and the super-admin check; unlike disable, there
		// is no self check.
		userService.activateUser(user);
		return renderResult("true", "启用用户成功");
	}

	/**
	 * 用户登录账号冻结
	 * @param user
	 * @return
	 */
	@ResponseBody
	@RequiresPermissions("sys:user:freeze")
	@RequestMapping(value = "freeze")
	public String freeze(User user) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (User.isSuperAdmin(user.getUserCode())){
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		userService.freezeUser(user);
		return renderResult("true", "冻结用户成功");
	}

	/**
	 * 用户冻结解冻
	 * @param user
	 * @return
	 */
	@ResponseBody
	@RequiresPermissions("sys:user:unfreeze")
	@RequestMapping(value = "unfreeze")
	public String unfreeze(User user) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (User.isSuperAdmin(user.getUserCode())){
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		// Unfreeze calls the same activateUser service method as activate.
		userService.activateUser(user);
		return renderResult("true", "解冻用户成功");
	}


	/**
	 * 重置用户密码
	 * @param user
	 * @return
	 */
	@ResponseBody
	@RequiresPermissions("sys:user:resetpwd")
	@RequestMapping(value = "resetpwd")
	public String resetpwd(User user) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (User.isSuperAdmin(user.getUserCode())){
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		// The new password value is produced inside resetUserPassword; the reply only confirms
		// success.
		userService.resetUserPassword(user);
		return renderResult("true", "重置用户密码成功");
	}


	@RequiresPermissions("sys:user:view")
    @RequestMapping(value = "export", method=RequestMethod.POST)
    public String exportFile(User user, HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes) {
        try {
            // The timestamp suffix gives each download a distinct name, e.g.
            // 用户数据20240101120000.xlsx for the pattern yyyyMMddHHmmss.
            String fileName = "用户数据"+DateUtils.getDate("yyyyMMddHHmmss")+".xlsx";
            // Type "1" and mgrType "0" overwrite any bound filter values, so the export matches
            // the rows the import creates.
            user.setUserType("1");
            user.setMgrType("0");
            List<User> list = userService.findList(user);
            new ExcelExport("用户数据", User.class).setDataList(list).write(response, fileName).dispose();
            // Returning null tells Spring the response is already written, so no view is rendered;
            // only a thrown exception leads to the redirect with a message.
            return null;
        } catch (Exception e) {
            addMessage(redirectAttributes, "导出用户失败！失败信息："+e.getMessage());
        }
		return "redirect:" + adminPath + "/sys/user/?repage";
    }


    @RequiresPermissions("sys:user:edit")
    @RequestMapping(value = "import", method=RequestMethod.POST)
    public String importFile(MultipartFile file, RedirectAttributes redirectAttributes) {
		// Demo mode reports through a flash message and redirect, because this handler returns a
		// view rather than JSON.
		if(Global.isDemoMode()){
			addMessage(redirectAttributes, "演示模式，不允许操作！");
			return "redirect:" + adminPath + "/sys/user/?repage";
		}
		try {
			int successNum = 0;
			int failureNum = 0;
			StringBuilder failureMsg = new StringBuilder();
			// The constructor arguments are passed through to ExcelImport unchanged, and
			// getDataList maps each sheet row to a User.
			ExcelImport ei = new ExcelImport(file, 1, 0);
			List<User> list = ei.getDataList(User.class);
			// Each row has its own try block, so a failing row is counted and reported while the
			// loop goes on with the next row.
			for (User user : list){
				try{
					// The user code is made from the login code, so the login code is checked. A
					// row whose login code already exists is reported and counted as a failure,
					// not updated.
					if (userService.getByLoginCode(user) == null){
						// Validation runs before the type fields are set, so a constraint
						// violation lands in the first catch with per-property messages.
						BeanValidators.validateWithException(validator, user);
						user.setUserType("1");//平台人员，列表与导出只显示此类型
						user.setMgrType("0");//后台登录用户
						userService.addUser(user);
						successNum++;
					}else{
						failureMsg.append("<br/>登录名 "+user.getLoginCode()+" 已存在; ");
						failureNum++;
					}
				}catch(ConstraintViolationException ex){
					failureMsg.append("<br/>登录名 "+user.getLoginCode()+" 导入失败：");
					// Each violation becomes "property: message", and they are joined with "; "
					// after the login name.
					List<String> messageList = BeanValidators.extractPropertyAndMessageAsList(ex, ": ");
					for (String message : messageList){
						failureMsg.append(message+"; ");
					}
					failureNum++;
				}catch (Exception ex) {
					failureMsg.append("<br/>登录名 "+user.getLoginCode()+" 导入失败："+ex.getMessage());
					failureNum++;
				}
			}
			if (failureNum>0){
				// The failure summary is put in front of the collected row messages only after the
				// loop, when the count is known. For example, three rows with one duplicate give
				// "已成功导入 2 条用户，失败 1 条用户，导入信息如下：<br/>登录名 x 已存在; ".
				failureMsg.insert(0, "，失败 "+failureNum+" 条用户，导入信息如下：");
			}
			addMessage(redirectAttributes, "已成功导入 "+successNum+" 条用户"+failureMsg);
		} catch (Exception e) {
			// This outer catch handles errors in reading the file itself, before or outside the
			// per-row loop.
			addMessage(redirectAttributes, "导入用户失败！失败信息："+e.getMessage());
		}
		return "redirect:" + adminPath + "/sys/user/?repage";
    }

	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = "import/template")
    public String importFileTemplate(HttpServletResponse response, RedirectAttributes redirectAttributes) {
		try {
            String fileName = "用户数据导入模板.xlsx";
    		List<User> list = Lists.newArrayList();
    		// The template holds a single sample row, which is the logged-in user.
    		list.add(UserUtils.getUser());
    		new ExcelExport("用户数据", User.class, 2).setDataList(list).write(response, fileName).dispose();
            return null;
		} catch (Exception e) {
			addMessage(redirectAttributes, "导入模板下载失败！失败信息："+e.getMessage());
		}
		return "redirect:" + adminPath + "/sys/user/?repage";
    }

	/**
	 * 验证用户登录名是否有效
	 * @param oldUserCode
	 * @param userCode
	 * @return
	 */
	@ResponseBody
	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "checkUserCode")
	public String checkUserCode(String oldUserCode, String userCode) {
		// The code is valid when it is unchanged from the old one or when no user has it; a null
		// userCode always gives "false".
		if (userCode !=null && userCode.equals(oldUserCode)) {
			return "true";
		} else if (userCode !=null && userService.get(userCode) == null) {
			return "true";
		}
		return "false";
	}

	/**
	 * 用户信息显示及保存
	 * @param user
	 * @param model
	 * @return
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "info")
	public String info(User user, String oldPassword, String newPassword, String confirmNewPassword,
			String oldPwdQuestionAnswer, String oldPwdQuestionAnswer2, String oldPwdQuestionAnswer3,
			String __url, HttpServletRequest request, HttpServletResponse response, Model model) {

		// All changes go to the session's own user, not to the bound user, so this page cannot
		// edit another account; the bound user only carries the submitted values.
		User currentUser = UserUtils.getUser();
		if (Global.isDemoMode()){
			model.addAttribute("message", "演示模式，不允许操作！");
			return "modules/sys/userInfo";
		}
		String qtype = request.getParameter("qtype");
		// qtype picks the section: "0" basic details (only with a non-blank name), "1" photo, "2"
		// password (only with a non-blank old password), "3" security questions; any other value
		// just shows the page.
		if("0".equals(qtype) && StringUtils.isNotBlank(user.getUserName())) {     //基本资料
			currentUser.setUserName(user.getUserName());
			currentUser.setMobile(user.getMobile());
			currentUser.setPhone(user.getPhone());
			currentUser.setEmail(user.getEmail());
			currentUser.setRemarks(user.getRemarks());
			// A null sign keeps the stored one, while the other basic fields are always
			// overwritten, even with null.
			if(user.getSign() != null) {
				currentUser.setSign(user.getSign());   //签名可能为null
		    }
			userService.updateUserInfo(currentUser);
			model.addAttribute("message", "用户信息保存成功");
		}else if("1".equals(qtype)) {           //头像
			currentUser.setPhoto(user.getPhoto());
			userService.updateUserInfo(currentUser);
			model.addAttribute("message", "修改用户头像成功");
		}else if("2".equals(qtype) && StringUtils.isNotBlank(oldPassword)) {    //密码修改

			String pwdKey = Global.getProperty("shiro.loginPassword.secretKey");
			// When a login-password key is set, the form sends these fields DES-encoded, so they
			// are decoded before any comparison; with no key they are used as sent.
			if(StringUtils.isNotBlank(pwdKey)){
				oldPassword = DesUtils.decode(oldPassword, pwdKey);
				newPassword = DesUtils.decode(newPassword, pwdKey);
				confirmNewPassword = DesUtils.decode(confirmNewPassword, pwdKey);
			}

			// The old password is checked against the stored hash first, then the two new entries
			// must match; either failure returns to the password tab with qtype kept.
			if (!UserService.validatePassword(oldPassword, currentUser.getPassword())){
				model.addAttribute("message", "旧密码错误，请重新输入");
				model.addAttribute("qtype", qtype);
				return "modules/sys/userInfo";
			}
			if (!StringUtils.equals(newPassword, confirmNewPassword)){
				model.addAttribute("message", "新密码与确认新密码不同，请重新输入");
				model.addAttribute("qtype", qtype);
				return "modules/sys/userInfo";
			}
			try {
				// confirmNewPassword is passed here, and it already equals newPassword after the
				// check above.
				userService.updatePassword(currentUser.getUserCode(), confirmNewPassword);
				model.addAttribute("message", "修改密码成功");
			} catch (ServiceException se) {
				model.addAttribute("message", se.getMessage());
			}
			// The redirect to __url happens only for a local address, and only after the password
			// attempt, whether or not the update succeeded.
			if(StringUtils.isNotBlank(__url) && isLocalUrl(__url)) {
				return "redirect:"+__url;
			}
		}else if("3".equals(qtype)) {   //密保问题的修改
			
			String pwdKey = Global.getProperty("shiro.loginPassword.secretKey");
			// Both the three old answers and the three new answers on the bound user are decoded,
			// so hashing and checking work on the typed text.
			if(StringUtils.isNotBlank(pwdKey)){
				oldPwdQuestionAnswer = DesUtils.decode(oldPwdQuestionAnswer, pwdKey);
				oldPwdQuestionAnswer2 = DesUtils.decode(oldPwdQuestionAnswer2, pwdKey);
				oldPwdQuestionAnswer3 = DesUtils.decode(oldPwdQuestionAnswer3, pwdKey);
				
				user.setPwdQuestionAnswer(DesUtils.decode(user.getPwdQuestionAnswer(), pwdKey));
				user.setPwdQuestionAnswer2(DesUtils.decode(user.getPwdQuestionAnswer2(), pwdKey));
				user.setPwdQuestionAnswer3(DesUtils.decode(user.getPwdQuestionAnswer3(), pwdKey));
			}

			boolean updateQuesstion = false;
			// With no questions set yet, the new questions are saved without any old answers.
			if(StringUtils.isBlank(currentUser.getPwdQuestion()) 
					&& StringUtils.isBlank(currentUser.getPwdQuestion2()) 
					&& StringUtils.isBlank(currentUser.getPwdQuestion3()) ){
				updateQuesstion = true;           //该用户还没有设置密保问题
			}else {
				// When all three stored answers exist, all three old answers must match their
				// hashes; if any stored answer is null, the update goes ahead without a check.
				if(currentUser.getPwdQuestionAnswer() != null
						&& currentUser.getPwdQuestionAnswer2() != null
						&& currentUser.getPwdQuestionAnswer3() != null ) {  //密保问题内容是否为空
					
					if(!UserService.validatePassword(oldPwdQuestionAnswer, currentUser.getPwdQuestionAnswer())
							|| !UserService.validatePassword(oldPwdQuestionAnswer2, currentUser.getPwdQuestionAnswer2())
							|| !UserService.validatePassword(oldPwdQuestionAnswer3, currentUser.getPwdQuestionAnswer3()) ) {
						
						model.addAttribute("message", "密保问题与答案不匹配。");
						// On a mismatch the submitted questions and old answers go back to the
						// form so the user can correct them without retyping.
						model.addAttribute("newUser", user);
						model.addAttribute("oldPwdQuestionAnswer", oldPwdQuestionAnswer);
						model.addAttribute("oldPwdQuestionAnswer2", oldPwdQuestionAnswer2);
						model.addAttribute("oldPwdQuestionAnswer3", oldPwdQuestionAnswer3);
					}else {
						updateQuesstion = true;
					}
				}else {

					updateQuesstion = true;           //密保答案为空
				}
			}
			if(updateQuesstion) {                     //用户验证正确或是没有设置密保问题
				currentUser.setPwdQuestion(user.getPwdQuestion());
				// The answers are stored hashed with the same encryptPassword used for passwords,
				// which is why validatePassword checks them above.
				currentUser.setPwdQuestionAnswer(UserService.encryptPassword(user.getPwdQuestionAnswer()));
				currentUser.setPwdQuestion2(user.getPwdQuestion2());
				currentUser.setPwdQuestionAnswer2(UserService.encryptPassword(user.getPwdQuestionAnswer2()));
				currentUser.setPwdQuestion3(user.getPwdQuestion3());
				currentUser.setPwdQuestionAnswer3(UserService.encryptPassword(user.getPwdQuestionAnswer3()));
				userService.updateQuestion(currentUser);
				model.addAttribute("message", "密保问题修改成功");
			}
		}
		// These attributes are set on every path that reaches the end, so the page keeps its tab,
		// the return URL and the current user data.
		model.addAttribute("__url", __url);               //保存跳转页面url
		model.addAttribute("user", currentUser);
		model.addAttribute("qtype", qtype);
		return "modules/sys/userInfo";
	}

	/**
	 * 判断跳转地址是否为本站内的相对地址
	 * @param url
	 * @return
	 */
	private static boolean isLocalUrl(String url) {
		// Backslashes become slashes so a leading "\\" form is caught by the same "//" test below.
		String u = url.trim().replace('\\', '/');
		for (int i = 0; i < u.length(); i++) {
			// Any control character, below 0x20 or DEL, makes the address non-local.
			if (u.charAt(i) < 0x20 || u.charAt(i) == 0x7f) {
				return false;
			}
		}
		// A leading "//" names another host relative to the scheme, so it is rejected.
		if (u.startsWith("//")) {
			return false;
		}
		// With no colon there can be no scheme, so the address is a local path.
		int colon = u.indexOf(':');
		if (colon < 0) {
			return true;
		}
		int end = u.length();
		for (char c : new char[]{'/', '?', '#'}) {
			int idx = u.indexOf(c);
			if (idx >= 0 && idx < end) {
				end = idx;
			}
		}
		return end < colon;
	}

	/**
	 * 显示用户选择的页面
	 * @param request
	 * @param user
	 * @param model
	 * @return
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "userSelect")
	public String userSelect(HttpServletRequest request, User user, Model model) {
	    //页面已选择的数据
		model.addAttribute("selectData", request.getParameter("selectData"));
		// The selectData parameter is passed back unchanged so the page can mark items chosen
		// earlier.
		return "modules/sys/userSelect";
	}

	/**
	 * 根据条件对对应的用户进行选择
	 * @param companyCode     公司
	 * @param officeCode      部门
	 * @param postCode        岗位
	 * @param roleCode        角色
	 * @param isAll           是否查询所有用户
	 * @param isShowCode      在显示用户数据时是否添加上用户的账户
	 * @return
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "treeData")
	public List<Map<String, Object>> treeData(String companyCode,String officeCode,
			String postCode,String roleCode,Boolean isAll,String isShowCode) {
		List<Map<String, Object>> mapList = Lists.newArrayList();
		User user = new User();
		Employee employee = new Employee();
		// Child queries are off, so only users placed directly in the given office and company
		// match, unlike listData.
		employee.setOfficeCode(officeCode); employee.getOffice().setIsQueryChildren(false);//不查询子级
		employee.setCompanyCode(companyCode); employee.getCompany().setIsQueryChildren(false);//不查询子级
		employee.setPostCode(postCode);
		user.setEmployee(employee);
		user.setRoleCode(roleCode);
		// Only normal-status users of type "1" with mgrType "0" are offered for selection.
		user.setStatus(User.STATUS_NORMAL);                    //所有的正常用户
		user.setUserType("1");                                 //此处只设置平台信息
		user.setMgrType("0");                                  //运营商管理员,后台管理系统用户
		List<User> list = null;
		if(isAll != null && isAll) {
			list = userService.findAllList(user);
		}else {
			list = userService.findList(user);
		}
		for (int i=0; i<list.size(); i++){
			User e = list.get(i);
			Map<String, Object> map = Maps.newHashMap();
			// The "u_" prefix keeps user ids apart from office ids in the same tree, and every
			// user hangs under the requested officeCode.
			map.put("id", "u_"+e.getId());
			map.put("pId", officeCode);
			// Spaces are removed from the name. For example, login "zs" and name "Zhang San" give
			// "(zs)ZhangSan" for "true" or "1", "ZhangSan(zs)" for "2", and "ZhangSan" otherwise.
			if("true".equals(isShowCode) || "1".equals(isShowCode)) {
				map.put("name", "("+e.getLoginCode()+")"+StringUtils.replace(e.getUserName(), " ", ""));
			}else if("2".equals(isShowCode)) {
				map.put("name", StringUtils.replace(e.getUserName(), " ", "")+"("+e.getLoginCode()+")" );
			}else {
				map.put("name", StringUtils.replace(e.getUserName(), " ", ""));
			}
			mapList.add(map);
		}
		return mapList;
	}
}
