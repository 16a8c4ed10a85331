package cn.net.lanbeza.modules.file.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.ueditor.ActionEnter;
import cn.net.lanbeza.common.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring MVC endpoint for editor requests, mapped at the base path and at /{action}. Both entries
 * need the "user" permission and end in ActionEnter, which runs the action against the user-files
 * base directory and returns its string as the response body. Active only when miniService.enabled
 * is "false" or missing.
 */
@Controller
@RequestMapping(value = "${adminPath}/file/ueditor")
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class UeditorController extends BaseController {
	
	/**
	 * The bare path forwards with a null action, leaving ActionEnter to work from the request
	 * alone.
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "")
	public String upload(HttpServletRequest request, HttpServletResponse response){
		return upload(null, request, response);
	}
	
    @RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "{action}")
    public String upload (@PathVariable String action,
            HttpServletRequest request, HttpServletResponse response){
        // Every action is rooted at the configured user-files base directory.
        String rootPath = Global.getUserfilesBaseDir();
        return new ActionEnter( request, rootPath, action ).exec();
    }
}
