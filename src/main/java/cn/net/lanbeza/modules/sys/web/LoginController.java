/*
 * Serves the admin login page, shows login failures, and renders the index page with the user's
 * menu tree. index takes UserUtils.getMenuList, keeps visible menus, links each one to its parent
 * by code, and sorts every level by sorts. menuUrl prefixes site-relative links. The controller is
 * registered only when miniService.enabled is "false" or not set.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.security.filter.FormAuthenticationFilter;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 登录Controller：登录页面、登录失败、首页（菜单）
 */
@Controller
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class LoginController extends BaseController {

	/**
	 * 登录页面；已登录时转到首页
	 */
	@RequestMapping(value = "${adminPath}/login", method = RequestMethod.GET)
	public String login(HttpServletRequest request, Model model) {
		// A user who is already authenticated goes straight to the admin home instead of seeing
		// the form.
		if (UserUtils.getSubject().getPrincipal() != null) {
			return "redirect:" + adminPath;
		}
		return "modules/sys/sysLogin";
	}

	/**
	 * 登录失败（登录成功时由authc过滤器直接转到首页，不会到这里）
	 */
	@RequestMapping(value = "${adminPath}/login", method = RequestMethod.POST)
	public String loginFailure(HttpServletRequest request, Model model) {
		if (UserUtils.getSubject().getPrincipal() != null) {
			return "redirect:" + adminPath;
		}
		// A message stored under the filter's message attribute name takes precedence; otherwise a
		// generic failure text is shown.
		Object message = request.getAttribute(FormAuthenticationFilter.DEFAULT_MESSAGE_PARAM);
		// The username is echoed back through WebUtils.getCleanParam, which trims it and turns an
		// empty value into null.
		model.addAttribute("username", WebUtils.getCleanParam(request, FormAuthenticationFilter.DEFAULT_USERNAME_PARAM));
		model.addAttribute("message", message != null ? message : "账号或密码错误");
		return "modules/sys/sysLogin";
	}

	/**
	 * 首页：当前用户的菜单
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = {"${adminPath}", "${adminPath}/index"})
	public String index(HttpServletRequest request, Model model) {
		User user = UserUtils.getUser();
		model.addAttribute("user", user);
		model.addAttribute("menuTree", buildMenuTree(UserUtils.getMenuList(), request.getContextPath()));
		return "modules/sys/sysIndex";
	}

	/**
	 * 把菜单列表组成树（只含显示的菜单）
	 */
	private List<MenuNode> buildMenuTree(List<Menu> menuList, String contextPath) {
		// LinkedHashMap keeps the DAO order and allows parent lookup by code; a duplicate code
		// keeps the last menu.
		Map<String, MenuNode> nodes = new LinkedHashMap<String, MenuNode>();
		for (Menu menu : menuList) {
			if ("1".equals(menu.getIsShow())) {
				nodes.put(menu.getMenuCode(), new MenuNode(menu, menuUrl(menu.getHref(), contextPath)));
			}
		}
		List<MenuNode> roots = new ArrayList<MenuNode>();
		// Runs after every node exists, so a child listed before its parent still attaches. A node
		// whose parent is hidden or missing, or that names itself as parent, becomes a root.
		for (MenuNode node : nodes.values()) {
			MenuNode parent = nodes.get(node.getMenu().getParentCode());
			if (parent != null && parent != node) {
				parent.getChildren().add(node);
			} else {
				roots.add(node);
			}
		}
		sort(roots);
		return roots;
	}

	private static void sort(List<MenuNode> list) {
		Collections.sort(list, new Comparator<MenuNode>() {
			@Override
			public int compare(MenuNode a, MenuNode b) {
				Integer x = a.getMenu().getSorts(), y = b.getMenu().getSorts();
				// A null sorts counts as Integer.MAX_VALUE, so it goes last. Ties keep map order
				// because Collections.sort is stable.
				return Integer.compare(x == null ? Integer.MAX_VALUE : x, y == null ? Integer.MAX_VALUE : y);
			}
		});
		for (MenuNode node : list) {
			// Recurses so that every level of the tree is ordered.
			sort(node.getChildren());
		}
	}

	/**
	 * 菜单链接：站内链接加上下文路径，不含管理路径时再加管理路径
	 */
	private String menuUrl(String href, String contextPath) {
		// Blank links and links that don't start with "/" are returned unchanged.
		if (StringUtils.isBlank(href) || !href.startsWith("/")) {
			return href;
		}
		// With adminPath "/a" and context "/app", both "/a/sys/user" and "/sys/user" become
		// "/app/a/sys/user".
		if (href.equals(adminPath) || href.startsWith(adminPath + "/")) {
			return contextPath + href;
		}
		return contextPath + adminPath + href;
	}

	/**
	 * 菜单树节点
	 */
	public static class MenuNode {

		private Menu menu;
		private String url;
		private List<MenuNode> children = new ArrayList<MenuNode>();

		public MenuNode(Menu menu, String url) {
			this.menu = menu;
			this.url = url;
		}

		public Menu getMenu() {
			return menu;
		}

		public String getUrl() {
			return url;
		}

		public List<MenuNode> getChildren() {
			return children;
		}
	}
}
