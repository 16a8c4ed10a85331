/*
 * Admin endpoints for job posts. The @ModelAttribute get supplies the Post every handler is bound
 * to, list and form render views, and listData returns a page built from the request. save,
 * disable and enable write through PostService. save refuses in demo mode, on failed bean
 * validation, and on a duplicate name, which it detects by calling checkName directly. The
 * controller is registered only when miniService.enabled is false or missing.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Post;
import cn.net.lanbeza.modules.sys.service.PostService;
import cn.net.lanbeza.modules.sys.utils.PostUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 岗位Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/post")
@ConditionalOnProperty(name="miniService.enabled", havingValue="false", matchIfMissing=true)
public class PostController extends BaseController {

	@Autowired
	private PostService postService;

	/**
	 * This runs before every handler, and request parameters then bind onto the Post it returns.
	 */
	@ModelAttribute
	public Post get(String postCode,
			boolean isNewRecord) {
		return postService.get(postCode, isNewRecord);
	}

	@RequiresPermissions("sys:post:view")
	@RequestMapping(value = { "list", "" })
	public String list(Post post, Model model) {

		return "modules/sys/postList";
	}

	@RequiresPermissions("sys:post:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<Post> listData(Post post, HttpServletRequest request,
			HttpServletResponse response) {
		// The Page is built from the request and response and passed to findPage, with post as the
		// query criteria.
		return postService.findPage(new Page<Post>(request,
				response), post);
	}

	@RequiresPermissions("sys:post:view")
	@RequestMapping(value = "form")
	public String form(Post post, Model model) {
		model.addAttribute("post", post);
		return "modules/sys/postForm";
	}

	@RequiresPermissions("sys:post:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(Post post, Model model, RedirectAttributes redirectAttributes) {
		if(Global.isDemoMode())
			return renderResult("false", "演示模式，不允许操作！");
		
		StringBuilder message = new StringBuilder();
	    if (!beanValidator(message, post)){
	        return renderResult("false", message.toString());
	    }
	    
	    // checkName is called in-process here, so its plain "true"/"false" result is compared.
	    // Keeping a post's own old name passes, while a name held by another post fails.
	    if (!"true".equals(checkName(post.getOldName(), post.getPostName()))){
	    	return renderResult("false", "保存岗位'" + post.getPostName()
					+ "'失败, 岗位名已存在");
	    }
	    
		postService.save(post);
		
		return renderResult("true", "保存岗位'" + post.getPostName() + "'成功！");
	}

	@RequiresPermissions("sys:post:disable")
	@ResponseBody
	@RequestMapping(value = "disable")
	public String disable(Post post, HttpServletRequest request,
			HttpServletResponse response, Model model) {
		// disable and enable have no demo-mode check and need their own sys:post:disable and
		// sys:post:enable permissions rather than edit.
		postService.disable(post);
		return renderResult("true", "停用岗位'" + post.getPostName() + "'成功！");
	}

	@RequiresPermissions("sys:post:enable")
	@ResponseBody
	@RequestMapping(value = "enable")
	public String enable(Post post, HttpServletRequest request,
			HttpServletResponse response, Model model) {
		postService.enable(post);
		return renderResult("true", "启用岗位'" + post.getPostName() + "'成功！");
	}

	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "checkName")
	public String checkName(String oldName, String postName) {
		// An unchanged name (postName equals oldName) is accepted without a lookup; otherwise it
		// passes only if getByName finds nothing. A null postName always gives "false"; e.g.
		// oldName "A" and postName "A" give "true" even though A exists.
		if (postName != null && postName.equals(oldName)) {
			return "true";
		} else if (postName != null
				&& postService.getByName(postName) == null) {
			return "true";
		}
		return "false";
	}

	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "containsUserPost")
	public Boolean containsUserPost(String userCode, String postCode) {
		// A blank userCode falls back to checking the logged-in user's posts.
		if (StringUtils.isNotBlank(userCode))
			return PostUtils.containsUserPost(userCode, postCode);
		else
			return PostUtils.containsCurrentUserPost(postCode);
	}

}
