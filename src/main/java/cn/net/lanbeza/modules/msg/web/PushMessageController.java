/*
 * Exposes list, form, save and delete endpoints for PushMessage records, each passing the work to
 * PushMessageService. The list page, list data and form need the jpush:pushmessage:view
 * permission, while save and delete need jpush:pushmessage:edit. The get method runs first on
 * every request, so each handler works on the record loaded by id with the request parameters
 * bound onto it.
 */
package cn.net.lanbeza.modules.msg.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.msg.entity.PushMessage;
import cn.net.lanbeza.modules.msg.service.PushMessageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * jpushController
 */
@Controller
@RequestMapping(value = "${adminPath}/jpush/pushmessage")
public class PushMessageController extends BaseController {

	@Autowired
	private PushMessageService pushmessageService;
	
	@ModelAttribute
	public PushMessage get(String id, boolean isNewRecord) {
		return pushmessageService.get(id, isNewRecord);
	}
	
	@RequiresPermissions("jpush:pushmessage:view")
	@RequestMapping(value = {"list", ""})
	public String list(PushMessage pushmessage, Model model) {
		model.addAttribute("pushmessage", pushmessage);
		return "modules/jpush/pushmessageList";
	}

	@RequiresPermissions("jpush:pushmessage:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<PushMessage> listData(PushMessage pushmessage, HttpServletRequest request, HttpServletResponse response, Model model) {
		// The Page is built from the request and response, and the service fills it with rows
		// matching the bound filter fields; it is returned as the response body.
		return pushmessageService.findPage(new Page<PushMessage>(request, response), pushmessage);
	}

	@RequiresPermissions("jpush:pushmessage:view")
	@RequestMapping(value = "form")
	public String form(PushMessage pushmessage, Model model) {
		model.addAttribute("pushmessage", pushmessage);
		return "modules/jpush/pushmessageForm";
	}

	@RequiresPermissions("jpush:pushmessage:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(PushMessage pushmessage) {
		StringBuilder message = new StringBuilder();
		// Validation errors are collected into message and returned as a false result, and nothing
		// is saved.
		if (!beanValidator(message, pushmessage)){
			return renderResult("false", message);
		}
		pushmessageService.save(pushmessage);
		return renderResult("true", "保存jpush成功！");
	}
	
	@RequiresPermissions("jpush:pushmessage:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(PushMessage pushmessage) {
		// No check beyond the edit permission is made; a true result is returned once the service
		// call returns.
		pushmessageService.delete(pushmessage);
		return renderResult("true", "删除jpush成功！");
	}
	

}
