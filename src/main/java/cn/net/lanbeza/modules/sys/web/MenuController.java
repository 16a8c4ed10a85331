/*
 * Serves the admin screens for the menu tree. The @ModelAttribute get loads or creates the Menu
 * that each handler is bound to. list and form render views, while listData and treeData return
 * JSON lists. save, delete and updateSorts each stop in demo mode and for users who are not super
 * admin before calling MenuService, and save also runs bean validation first. form places a new
 * child menu after its last sibling and loads the module and role lists the view needs.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.Module;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.service.MenuService;
import cn.net.lanbeza.modules.sys.service.ModuleService;
import cn.net.lanbeza.modules.sys.service.RoleService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 菜单Controller
 */

@Controller
@RequestMapping(value = "${adminPath}/sys/menu")
public class MenuController extends BaseController {

	@Autowired
	private MenuService menuService;

	@Autowired
	private ModuleService moduleService;

	@Autowired
	private RoleService roleService;

	/**
	 * Spring runs this before every handler in the controller, and request parameters then bind
	 * onto the Menu it returns rather than onto a blank one.
	 */
	@ModelAttribute
	public Menu get(String menuCode,
			boolean isNewRecord) {
		return menuService.get(menuCode, isNewRecord);
	}

	@RequiresPermissions("sys:menu:view")
	@RequestMapping(value = { "list", "" })
	public String list(Menu menu, Model model) {
		// A blank sysCode defaults to "pc", so the list view always receives a system code.
		if(StringUtils.isBlank(menu.getSysCode()))
			menu.setSysCode("pc");
		return "modules/sys/menuList";
	}

	@RequiresPermissions("sys:menu:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public List<Menu> listData(Menu menu) {
		// The root default is applied in both cases but only matters to findList; without it the
		// query would have no parent to start from.
		if (StringUtils.isBlank(menu.getParentCode()))
			menu.setParentCode(Menu.ROOT_CODE);
		
		List<Menu> list = null;
		// A non-blank menuCode returns just that record, loaded as existing (isNewRecord false),
		// wrapped in a one-element list instead of querying children.
		if (StringUtils.isNotBlank(menu.getMenuCode())) {
			list = Lists.newArrayList(get(menu.getMenuCode(), false));
		} else {
			list = menuService.findList(menu);
		}
		return list;
	}

	@RequiresPermissions("sys:menu:view")
	@RequestMapping(value = "form")
	public String form(Menu menu, Model model) {

		if (menu.getParent() != null
				&& StringUtils.isNotBlank(menu.getParent().getMenuCode())) {
			// The parent is reloaded by its code so the view gets the full parent record rather
			// than only the bound code.
			menu.setParent(menuService.get(menu.getParent().getMenuCode()));
			// 获取排序号，最末节点排序号+30
			if (StringUtils.isBlank(menu.getMenuCode())) {
				Menu menuChild = new Menu();
				menuChild.setParent(new Menu(menu.getParent().getMenuCode()));
				// The query runs with menuChild, which carries only the parent, so the result is
				// exactly the siblings.
				List<Menu> list = menuService.findList(menuChild);
				// The last returned sibling's sorts plus 30 becomes the new sort; e.g. a last
				// sibling at 90 gives 120, while a null sort on it leaves sorts null for the
				// default below.
				if (list.size() > 0) {
					menu.setSorts(list.get(list.size() - 1).getSorts());
					if (menu.getSorts() != null) {
						menu.setSorts(menu.getSorts() + 30);
					}
				}
			}
		}
		// This covers top-level menus, parents with no children, and existing menus saved without
		// a sort: the first value is 30.
		if (menu.getSorts() == null) {
			menu.setSorts(30);
		}

		if (menu.getWeight() == null ) {
			menu.setWeight(Menu.WEIGHT_SEC_ADMIN);
		}
		
		model.addAttribute("menu", menu);
		
		// Only modules with Module.STATUS_NORMAL are offered in the form.
		Module module = new Module();
		module.setStatus(Module.STATUS_NORMAL);
		model.addAttribute("moduleList", moduleService.findList(module));

		if (!menu.getIsNewRecord()) {// 修改时初始化菜单拥有的角色列表
			Role role = new Role();
			role.setMenuCode(menu.getMenuCode());
			// For an existing menu, the codes of roles that already hold it are copied onto the
			// Menu, so the view receives them alongside roleList, which is every role.
			List<String> roleList = roleService.findRoleCodeListByMenuCode(role);
			menu.setRoleCodes(roleList.toArray(new String[0]));
		}
		model.addAttribute("roleList", roleService.findAllList(new Role()));

		return "modules/sys/menuForm";
	}

	@RequiresPermissions("sys:menu:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(Menu menu) {
		// The checks run in order: demo mode, bean validation, then the super-admin test; each
		// returns a false result string before anything is written.
		if(Global.isDemoMode())
			return renderResult("false", "演示模式，不允许操作！");
		
		StringBuilder message = new StringBuilder();
	    if (!beanValidator(message, menu)){
	    	return renderResult("false", message);
	    }
		
	    // The current user comes from the bound Menu, so holding sys:menu:edit is not enough
	    // without super admin.
	    if(!menu.getCurrentUser().isSuperAdmin())
	    	return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		
		menuService.save(menu);
		    
	    return renderResult("true", "保存菜单成功！");
	}

	@RequiresPermissions("sys:menu:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(Menu menu, RedirectAttributes redirectAttributes) {
		if(Global.isDemoMode())
			return renderResult("false", "演示模式，不允许操作！");
		
		// Delete skips bean validation but keeps the same demo-mode and super-admin gates as save.
		if(!menu.getCurrentUser().isSuperAdmin())
	    	return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		
		menuService.delete(menu);
		
		return renderResult("true", "删除菜单成功！");
	}

	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "treeData")
	public List<Map<String, Object>> treeData(String extCode, String isShowHide, String sysCode,
			String isImportant, HttpServletResponse response) {
		List<Map<String, Object>> mapList = Lists.newArrayList();
		Menu menu = new Menu();
		// When isImportant parses as true only menus flagged "1" are queried; otherwise a Menu
		// with no filter fields set is passed.
		if(StringUtils.toBoolean(isImportant))
			menu.setIsImportant("1");
		List<Menu> list = menuService.findList(menu);
		for (int i = 0; i < list.size(); i++) {
			Menu e = list.get(i);
			// A menu is kept only when all three filters pass, and a blank parameter disables its
			// filter. extCode drops that menu and its whole subtree through the ",code," match on
			// parentCodes; e.g. extCode A drops a menu whose parentCodes is 0,A,B,.
			if ((StringUtils.isBlank(extCode) || (extCode != null && !extCode
					.equals(e.getMenuCode()) && e.getParentCodes().indexOf(
					"," + extCode + ",") == -1))// 排除指定菜单及其下级菜单
					&& (!StringUtils.isNotBlank(isShowHide) || !(isShowHide
							.equals("0") && e.getIsShow().equals("0")))// 是否显示隐藏菜单
					&& (!StringUtils.isNotBlank(sysCode) || sysCode != null
							&& (sysCode.equals(e.getSysCode())))// 是否按接入系统分类
			) {
				// Each kept menu becomes a flat map, and the tree shape is carried only by the pId
				// and pIds links.
				Map<String, Object> map = Maps.newHashMap();
				map.put("id", e.getMenuCode());
				map.put("pId", e.getParentCode());
				map.put("pIds", e.getParentCodes());
				map.put("name", e.getName());
				mapList.add(map);
			}
		}
		return mapList;
	}

	@RequiresPermissions(value = { "sys:menu:edit" })
	@ResponseBody
	@RequestMapping(value = "updateSorts")
	public String updateSorts(String[] ids, Integer[] sorts,
			RedirectAttributes redirectAttributes) {
		
		if(Global.isDemoMode())
			return renderResult("false", "演示模式，不允许操作！");
		
		// No Menu is bound here, so the super-admin test reads the current user from UserUtils
		// instead.
		if(!UserUtils.getUser().isSuperAdmin())
	    	return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
		
		// ids and sorts are paired by index, so sorts must be at least as long as ids or indexing
		// throws; each pair is written with its own updateSorts call.
		for (int i = 0; i < ids.length; i++) {
			Menu menu = new Menu(ids[i]);
			menu.setSorts(sorts[i]);
			menuService.updateSorts(menu);
		}

		return renderResult("true", "保存菜单排序成功！");
	}

	@RequiresPermissions("user")
	@RequestMapping(value = "tree")
	public String tree() {
		return "modules/sys/menuTree";
	}

	@RequiresPermissions("user")
	@RequestMapping(value = "treeselect")
	public String treeselect(String parentId, Model model) {
		model.addAttribute("parentId", parentId);
		return "modules/sys/menuTreeselect";
	}

	/**
	 * 修复菜单的所有父级编码
	 */
	@RequiresPermissions("sys:menu:edit")
	@ResponseBody
	@RequestMapping(value = "dataFix")
	public String dataFix() {
		// Only sys:menu:edit guards this call; it has none of the demo-mode or super-admin checks
		// the other writes make.
		menuService.updateFixParentCodes();
		return renderResult("true", "数据修复成功");
	}
	
}
