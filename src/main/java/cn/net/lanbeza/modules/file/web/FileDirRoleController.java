/*
 * Spring MVC controller for directory-role permissions, keyed by role. The list pages over roles
 * from RoleService, and the form builds a Role from the request's roleCode and roleName, then asks
 * FileDirRoleService for that role's directory permissions. Save validates and then stores, and
 * delete removes with no checks, both answering through renderResult. Active only when
 * miniService.enabled is "false" or missing.
 */
package cn.net.lanbeza.modules.file.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.file.entity.FileDirRole;
import cn.net.lanbeza.modules.file.service.FileDirRoleService;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.service.RoleService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 文件目录权限管理Controller
 * */
@Controller
@RequestMapping(value = "${adminPath}/file/fileDirRole")
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileDirRoleController extends BaseController{
	@Autowired
	private FileDirRoleService fileDirRoleService;
	@Autowired
	private RoleService roleService;

	@RequiresPermissions("file:fileDirRole:view")
	@RequestMapping(value = {"list", ""})
	public String list(Role role, Model model) {
		model.addAttribute("role", role);
		return "modules/file/fileDirRoleList";
	}
	
	/**
	 * 获取文件目录权限管理数据
	 * */
	@RequiresPermissions("file:fileDirRole:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<Role> listData(Role role, HttpServletRequest request, HttpServletResponse response) {
		// The listing pages over roles, not FileDirRole rows; each role is then edited through the
		// form.
		return roleService.findAllPage(new Page<Role> (request, response), role);
	}
	
	/**
	 * 查看，增加，编辑文件目录权限管理表单页面
	 * */
	@RequiresPermissions("file:fileDirRole:view")
	@RequestMapping(value = "form")
	public String form(FileDirRole fileDirRole, Model model,String roleName) {
		// The role exists only as a carrier for code and name; getGroupDirRole returns the object
		// the view receives, replacing the bound one.
		Role role = new Role();
		role.setRoleCode(fileDirRole.getRoleCode());
		role.setRoleName(roleName);
		//顺带查询出所属组的角色相关信息
		fileDirRole.setRole(role);
		fileDirRole = fileDirRoleService.getGroupDirRole(fileDirRole);
		model.addAttribute("fileDirRole", fileDirRole);
		return "modules/file/fileDirRoleForm";
	}

	/**
	 * 文件目录权限管理保存
	 * */
	@RequiresPermissions("file:fileDirRole:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(FileDirRole fileDirRole) {
		StringBuilder message = new StringBuilder();
		// Validation failures return the collected messages without saving.
		if (!beanValidator(message, fileDirRole)){
			return renderResult("false", message);
		}
		fileDirRoleService.save(fileDirRole);
		return renderResult("true", "保存目录权限管理成功！");
	}
	
	/**
	 * 文件目录权限管理删除
	 * */
	@RequiresPermissions("file:fileDirRole:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(FileDirRole fileDirRole) {
		fileDirRoleService.delete(fileDirRole);
		return renderResult("true", "删除目录权限管理成功！");
	}
}
