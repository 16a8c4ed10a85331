/*
 * Serves the role admin pages and their JSON actions: the model-attribute method loads a Role by
 * roleCode before each handler, view handlers fill the Model, and edit handlers return
 * renderResult strings. The mutating handlers check demo mode first and then the system-role guard
 * before calling RoleService. isSysRole reads the Role stored under WEB_DATA_BINDER_SOURCE in the
 * current request when one is present, so the guard and the handlers share that request state.
 * checkName, checkEnname and hasUserRole answer form-validation and membership queries, and save
 * also calls checkName directly.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.service.RoleService;
import cn.net.lanbeza.modules.sys.utils.RoleUtils;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 角色Controller
 */
@Api
@Controller
@RequestMapping(value = "${adminPath}/sys/role")
@ConditionalOnProperty(name="miniService.enabled", havingValue="false", matchIfMissing=true)
public class RoleController extends BaseController {

	@Autowired
	private RoleService roleService;
	
	/**
	 * Runs before every handler here, so each Role parameter starts from what roleService.get
	 * returns for roleCode and isNewRecord, and request parameters are then bound onto that
	 * object.
	 */
	@ModelAttribute
	public Role get(String roleCode, boolean isNewRecord) {
		return roleService.get(roleCode, isNewRecord);
	}
	
	@RequiresPermissions("sys:role:view")
	@RequestMapping(value = {"list", ""})
	public String list(Role role, Model model) {
		// Only the bound filter goes to the view; the rows come from listData.
		model.addAttribute("role", role);
		return "modules/sys/roleList";
	}

	@RequiresPermissions("sys:role:view")
	@RequestMapping(value = "listData")
	@ResponseBody
	public Page<Role> listData(Role role, HttpServletRequest request, HttpServletResponse response) {
    	// The Page is built from the request and response and then filled by findPage with role as
    	// the filter.
    	return roleService.findPage(new Page<Role>(request, response), role);
    }
    
	@RequiresPermissions("sys:role:view")
	@RequestMapping(value = "form")
	public String form(Role role, Model model, HttpServletRequest request) {
		model.addAllAttributes(roleService.treeMenuData());     // 获取菜单树
		// The same type request parameter is read again in save and passed to roleService.save.
		model.addAttribute("type", request.getParameter("type"));
		model.addAttribute("role", role);
		return "modules/sys/roleForm";
	}

	@RequiresPermissions("sys:role:edit")
	@RequestMapping(value = "save")
	@ResponseBody
	public String save(Role role, Model model, HttpServletRequest request) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// The default is applied before validation, so beanValidator never sees a blank isShow.
		if (StringUtils.isBlank(role.getIsShow())) {
			role.setIsShow("1");
		}
		// Rechecked on show, hide, delete and saveDataScope: a role flagged isSys "1" (as stored,
		// see isSysRole) can only be changed by a super admin.
		if (isSysRole(role) && !role.getCurrentUser().isSuperAdmin()) {
			return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		}
		StringBuilder message = new StringBuilder();
		// beanValidator writes its failure text into message, which becomes the error result.
		if (!beanValidator(message, role)){
			return renderResult("false", message.toString());
		}
		// An unchanged name passes without a lookup: oldName "A" and roleName "A" give "true";
		// otherwise the name must not already exist.
		if (!"true".equals(checkName(role.getOldName(), role.getRoleName()))){
			return renderResult("false", "保存角色'" + role.getRoleName() + "'失败, 角色名已存在");
		}
		// New records always get isSys "0" whatever was submitted, and this runs after the guard
		// has read the flag.
		if (role.getIsNewRecord()) {
			role.setIsSys("0");
		}
		roleService.save(role, request.getParameter("type"));
		return renderResult("true", "保存角色'" + role.getRoleName() + "'成功！");
	}
	
	@RequiresPermissions("sys:role:edit")
	@RequestMapping(value = "show")
	@ResponseBody
	public String show(Role role) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// show and hide run no validation or name check, only the demo-mode and system-role
		// guards.
		if (isSysRole(role) && !role.getCurrentUser().isSuperAdmin()) {
			return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		}
		roleService.show(role);
		return renderResult("true", "显示角色成功！");
	}
	
	@RequiresPermissions("sys:role:edit")
	@RequestMapping(value = "hide")
	@ResponseBody
	public String hide(Role role) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		if (isSysRole(role) && !role.getCurrentUser().isSuperAdmin()) {
			return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		}
		roleService.hide(role);
		return renderResult("true", "隐藏角色成功！");
	}

	@RequiresPermissions("sys:role:edit")
	@RequestMapping(value = "delete")
	@ResponseBody
	public String delete(Role role) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// The built-in corp admin code is refused before the system-role check, so even a super
		// admin cannot delete it.
		if (Role.CORP_ADMIN_ROLE_CODE.equals(role.getRoleCode())) {
			return renderResult("false", "非法操作，此角色为内置角色，不允许删除！");
		}
		if (isSysRole(role) && !role.getCurrentUser().isSuperAdmin()) {
			return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		}
		// A role still linked to users is kept, and the message names it.
		if (roleService.hasUserRole(role)) {
			return renderResult("false", "角色" + role.getRoleName() + "关联了用户，删除角色失败！");
		}
		roleService.delete(role);
		return renderResult("true", "删除角色成功！");
	}
	
	/**
	 * 验证角色名是否有效
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "checkName")
	@ResponseBody
	public String checkName(String oldName, String roleName) {
		// A null roleName always gives "false"; an equal old name gives "true" with no query;
		// otherwise getByName must find nothing.
		if (roleName!=null && roleName.equals(oldName)) {
			return "true";
		} else if (roleName!=null && roleService.getByName(roleName) == null) {
			return "true";
		}
		return "false";
	}

	/**
	 * 验证角色英文名是否有效
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "checkEnname")
	@ResponseBody
	public String checkEnname(String oldEnname, String nameEn) {
		// Same rules as checkName, applied to the English name through getByEnname.
		if (nameEn!=null && nameEn.equals(oldEnname)) {
			return "true";
		} else if (nameEn!=null && roleService.getByEnname(nameEn) == null) {
			return "true";
		}
		return "false";
	}
	
	/**
	 * 根据用户编码验证用户是否包含此角色
	 * @param userCode 若未传递，则默认为当前登录用户
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "hasUserRole")
	@ResponseBody
	public Boolean hasUserRole(String userCode, String roleCode) {
		// A null, empty or whitespace-only userCode falls back to the logged-in user.
		if (StringUtils.isNotBlank(userCode)) {
			return RoleUtils.hasUserRole(userCode, roleCode);
		} else {
			return RoleUtils.hasCurrentUserRole(roleCode);
		}
	}
	
	/**
	 * 根据用户编码验证用户是否包含此角色(containsUserRole 等同 hasUserRole)
	 * @param userCode 若未传递，则默认为当前登录用户
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "containsUserRole")
	@ResponseBody
	public Boolean containsUserRole(String userCode, String roleCode) {
		// Plain alias: it returns whatever hasUserRole returns for the same arguments.
		return hasUserRole(userCode, roleCode);
	}
	
	/**
	 * 是否系统角色：按绑定请求参数之前的原记录判断，提交的isSys不能绕过超级管理员检查
	 */
	private boolean isSysRole(Role role) {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so this works only inside a request.
		Object old = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest()
				.getAttribute(WEB_DATA_BINDER_SOURCE);
		// With no Role in the attribute, the bound role's own isSys decides; only the exact string
		// "1" counts as a system role.
		return "1".equals((old instanceof Role ? (Role) old : role).getIsSys());
	}

	/*********************************************************
	 * 						角色数据权限处理				 	*
	 ********************************************************/
	/**
	 * 跳转至角色数据权限设置表单
	 */
	@RequiresPermissions("sys:role:view")
	@RequestMapping(value = "formDataScope")
	public String formDataScope(Role role, Model model, HttpServletRequest request) {
		// 默认显示角色数据范围
		if (StringUtils.isBlank(role.getDataScope())) {
			role.setDataScope("0");
		}
		// The data-scope list is loaded after the "0" default has been set on role.
		model.addAttribute("roleDataScopeList", roleService.findRoleDataScopeList(role));
		model.addAttribute("role", role);
		return "modules/sys/roleFormDataScope";
	}
	
	/**
	 * 保存角色数据权限
	 */
	@RequiresPermissions("sys:role:edit")
	@RequestMapping(value = "saveDataScope")
	@ResponseBody
	public String saveDataScope(Role role, Model model, HttpServletRequest request) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// Same isShow default and guard as save, but with no bean validation or name check before
		// saving the data scope.
		if (StringUtils.isBlank(role.getIsShow())) {
			role.setIsShow("1");	
		}

		if (isSysRole(role) && !role.getCurrentUser().isSuperAdmin()) {
			return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		}
		
		roleService.saveRoleDataScope(role);
		return renderResult("true", "保存角色'" + role.getRoleName() + "'成功！");
	}
	
}
