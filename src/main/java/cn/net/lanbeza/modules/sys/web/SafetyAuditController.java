/*
 * Serves the security-audit pages: a password-audit list with JSON paging and an Excel export, and
 * a permission audit that flags menus as important and lists users by menu and menus by user. The
 * important flags are shared state kept through MenuService: setImportant clears them and then
 * sets only the submitted codes, and menuUserList reads them back as a comma-joined code string
 * for the view. Querying is delegated to SafetyAuditService and MenuService, and the page handlers
 * only choose views and model values.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.excel.ExcelExport;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.SafetyAudit;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.MenuService;
import cn.net.lanbeza.modules.sys.service.SafetyAuditService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 安全审计相关
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/safetyAudit")
@ConditionalOnProperty(name="miniService.enabled", havingValue="false", matchIfMissing=true)
public class SafetyAuditController extends BaseController {

	@Autowired
	private SafetyAuditService safetyAuditService;
	@Autowired
	private MenuService menuService;
	
	/**
	 * 密码审计结果表单页面
	 */
	@RequiresPermissions("sys:safetyAudit:pwdAudit")
	@RequestMapping("/pwdAudit/list")
	public String pwdAuditList(SafetyAudit safetyAudit, Model model) {
		// auditType is always "1" here, whatever the request carried.
		safetyAudit.setAuditType("1");
		model.addAttribute("safetyAudit", safetyAudit);
		return "modules/sys/pwdAuditList";
	}

	
	@RequiresPermissions("sys:safetyAudit:pwdAudit")
	@RequestMapping(value = "/pwdAudit/listData")
	@ResponseBody
	public Page<SafetyAudit> pwdAuditListData(SafetyAudit safetyAudit, HttpServletRequest request, HttpServletResponse response) {
		return safetyAuditService.findPwdAuditPage(new Page<SafetyAudit>(request, response), safetyAudit);
	}
	
	/**
	 * 导出Excel数据
	 */
	@RequiresPermissions("sys:safetyAudit:pwdAudit")
	@RequestMapping(value = "/pwdAudit/export")
	public String pwdAuditExport(SafetyAudit safetyAudit,
			HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes) {
        try {
            // The file name ends with the current date as eight digits plus ".xlsx".
            String fileName = "密码审计结果列表" + DateUtils.getDate("yyyyMMdd")+".xlsx";
            List<SafetyAudit> list = safetyAuditService.findPwdAuditList(safetyAudit);
            ExcelExport ee = new ExcelExport("密码审计结果列表", SafetyAudit.class);
            // The inner finally disposes ee even when write throws; the exception still reaches
            // the outer catch.
            try {
                ee.setDataList(list).write(response, fileName);
            } finally {
                ee.dispose();
            }
            // Returning null tells Spring MVC the response has already been written, so no view is
            // rendered.
            return null;
        } catch (Exception e) {
			addMessage(redirectAttributes, "导出数据失败！失败信息："+ e.getMessage());
			System.out.println(e.getMessage());
		}
		// Reached only after a failure: it redirects back to the list with the audit type,
		// carrying the message added above.
		return "redirect:" + adminPath + "/sys/safetyAudit/pwdAudit/list?auditType=" + safetyAudit.getAuditType();
    }
	
	
	/**
	 * 权限审计结果页面
	 */
	@RequiresPermissions("sys:safetyAudit:permiAudit")
	@RequestMapping("/permiAudit/list")
	public String permiAuditList(User user, Model model) {
		return "modules/sys/permiAuditList";
	}
	
	/**
	 * 权限审计配置重点关注用户的权限清单
	 */
	@RequiresPermissions("sys:safetyAudit:permiAudit")
	@RequestMapping(value = "/permiAudit/menuUserList")
	public String menuUserList(User user, Model model) {
		model.addAttribute(user);
		// 查询已设置为重点关注的菜单 
		Menu menu = new Menu();
		menu.setIsImportant("1");// 重点关注菜单
		List<Menu> list = menuService.findList(menu);
		// Each menu's menuCode is extracted and joined, so codes A and B become "A,B" for the view
		// to preselect.
		String menuCodes = StringUtils.join(ListUtils.extractToList(list, "menuCode"), ",");
		model.addAttribute("menuSelectCode", menuCodes);
		return "modules/sys/permiAuditMenuUserList";
	}
	
	@RequiresPermissions("sys:safetyAudit:permiAudit")
	@RequestMapping(value = "/permiAudit/listMenuUserData")
	@ResponseBody
	public Page<User> listMenuUserData(User user, HttpServletRequest request, HttpServletResponse response) {
		// The Page is built from the request and response and filled by the service with users
		// matching the bound user.
		return safetyAuditService.findUserPageByMenuId(new Page<User>(request, response), user);
	}

	
	@RequiresPermissions("sys:safetyAudit:permiAudit")
	@ResponseBody
	@RequestMapping("/permiAudit/setImportant")
	public String setImportant(String menuSelectCode, HttpServletRequest request, HttpServletResponse response) {
		Menu menu = new Menu();
		menu.setIsImportant("0");
		// 设置所有"不重点关注"
		menuService.updateImportant(menu);
		
		// commons-lang3 split returns null for null input and skips empty tokens, so "A,,B"
		// updates only A and B, and a null selection leaves every flag cleared.
		String[] codes = StringUtils.split(menuSelectCode, ",");
		if (codes != null) {
			//设置重点关注
			menu = new Menu();
			// One Menu is reused and only its menuCode changes per call, so each update carries
			// isImportant "1"; because the clear runs first, the result matches the submitted
			// codes.
			menu.setIsImportant("1");
			for (String code : codes) {
				menu.setMenuCode(code);
				menuService.updateImportant(menu);
			}
		}
		return renderResult("true", "敏感菜单设置成功");
	}

	
	/**
	 * 重点关注用户的权限清单
	 */
	@RequiresPermissions("sys:safetyAudit:permiAudit")
	@RequestMapping(value = "/permiAudit/userMenuList")
	public String userMenuList(User user, Model model) {
		model.addAttribute(user);
		return "modules/sys/permiAuditUserMenuList";
	}
	

	@RequiresPermissions("sys:safetyAudit:permiAudit")
	@ResponseBody
	@RequestMapping(value = "/permiAudit/listUserMenuData")
	public List<Menu> listUserMenuData(User user, HttpServletRequest request, HttpServletResponse response) {
		// Returns the whole list without paging, unlike the other data handlers here.
		return safetyAuditService.findMenuListByUserCode(user);
	}
	
}
