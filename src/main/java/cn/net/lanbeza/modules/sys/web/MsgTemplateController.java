/*
 * Admin controller for message templates: list and form pages, a paged listData endpoint, and save
 * and delete actions, each behind a Shiro view or edit permission. A model-attribute method loads
 * or creates the template before each handler. Both pages also receive the modules with status "0"
 * for selection.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Module;
import cn.net.lanbeza.modules.sys.entity.MsgTemplate;
import cn.net.lanbeza.modules.sys.service.ModuleService;
import cn.net.lanbeza.modules.sys.service.MsgTemplateService;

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
 * 消息模板Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/msgTemplate")
public class MsgTemplateController extends BaseController {

	@Autowired
	private MsgTemplateService msgTemplateService;

	@Autowired
	private ModuleService moduleService;

	/**
	 * Runs before every handler; the service receives id and isNewRecord and returns the template
	 * that the handler is bound to.
	 */
	@ModelAttribute
	public MsgTemplate get(String id, boolean isNewRecord) {
		return msgTemplateService.get(id, isNewRecord);
	}

	@RequiresPermissions("sys:msgTemplate:view")
	@RequestMapping(value = { "list", "" })
	public String list(MsgTemplate msgTemplate, Model model) {
		// This is the same module query that form uses: a probe Module with status "0" filters
		// findList, and the result is exposed to the view as moduleList.
		Module module = new Module();
		module.setStatus("0");
		model.addAttribute("moduleList", moduleService.findList(module));
		model.addAttribute("msgTemplate", msgTemplate);
		return "modules/sys/msgTemplateList";
	}

	@RequiresPermissions("sys:msgTemplate:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<MsgTemplate> listData(MsgTemplate msgTemplate,
			HttpServletRequest request, HttpServletResponse response, Model model) {
		// Paging comes from the request and response, and the bound template's fields act as the
		// filter.
		return msgTemplateService.findPage(new Page<MsgTemplate>(request, response), msgTemplate);
	}

	@RequiresPermissions("sys:msgTemplate:view")
	@RequestMapping(value = "form")
	public String form(MsgTemplate msgTemplate, Model model) {
		Module module = new Module();
		module.setStatus("0");
		model.addAttribute("moduleList", moduleService.findList(module));
		model.addAttribute("msgTemplate", msgTemplate);
		return "modules/sys/msgTemplateForm";
	}

	@RequiresPermissions("sys:msgTemplate:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(MsgTemplate msgTemplate) {

		StringBuilder message = new StringBuilder();
		// Validation errors collected in message are returned with a false result, and the
		// template is not saved.
		if (!beanValidator(message, msgTemplate)) {
			return renderResult("false", message);
		}
		msgTemplateService.save(msgTemplate);
		return renderResult("true", "保存模板成功！");
	}

	@RequiresPermissions("sys:msgTemplate:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(MsgTemplate msgTemplate) {
		// Removes the template that get resolved from the request's id.
		msgTemplateService.delete(msgTemplate);
		return renderResult("true", "删除模板成功！");
	}

}
