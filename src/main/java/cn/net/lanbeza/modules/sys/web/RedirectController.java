/*
 * Renders the view named by the redirectJSP request parameter and hands every other parameter to
 * it as the model attribute mapParam. Before the name is used as the view, isViewPath rejects
 * names with a colon, a backslash or a ".." segment. The controller is registered only when
 * miniService.enabled is false or missing.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.web.BaseController;

import com.google.common.collect.Maps;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 控制JSP跳转
 */
@Deprecated
@Controller
@RequestMapping(value = "${adminPath}/sys/redirect")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class RedirectController extends BaseController {

	@RequiresPermissions("user")
	@RequestMapping(value = "")
	public String redirect(HttpServletRequest request, Model model) {

		String redirectJSP = request.getParameter("redirectJSP");
		// A missing redirectJSP skips the check, and null is then returned as the view name.
		if (redirectJSP != null && !isViewPath(redirectJSP)) {
			throw new IllegalArgumentException("Invalid redirectJSP: " + redirectJSP);
		}
		Enumeration<String> paramNames = request.getParameterNames();
		Map<String,String> mapParam = Maps.newHashMap();
		
		while(paramNames.hasMoreElements()){
			String name = paramNames.nextElement();
			// getParameter yields only the first value, so repeated parameters keep only that one
			// value in the map.
			String value = request.getParameter(name);
			mapParam.put(name, value);
		}
		
		// The view name and the two tab identifiers are removed so mapParam carries only the
		// remaining parameters.
		mapParam.remove("redirectJSP");
		mapParam.remove("parentTabPageId");
		mapParam.remove("tabPageId");
		
		logger.debug("redirect jsp:" + redirectJSP);
		logger.debug("param:" + mapParam);
		
		model.addAttribute("mapParam", mapParam);
		return redirectJSP;
	}

	/**
	 * A colon is refused because Spring treats view names with prefixes such as redirect: or
	 * forward: specially. Splitting on "/" then rejects any ".." segment; e.g. "a/../b" fails
	 * while "a/b..c" passes.
	 */
	private static boolean isViewPath(String view) {
		if (view.indexOf(':') != -1 || view.indexOf('\\') != -1) {
			return false;
		}
		for (String part : view.split("/")) {
			if ("..".equals(part)) {
				return false;
			}
		}
		return true;
	}

}
