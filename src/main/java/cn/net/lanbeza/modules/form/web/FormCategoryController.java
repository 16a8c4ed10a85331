/*
 * Serves the admin pages and JSON endpoints for a tree of form categories, and hands all storage
 * work to FormCategoryService. Spring runs the @ModelAttribute method get before every handler
 * here, so each handler's FormCategory argument starts as the service's record for the request's
 * categoryCode, and request parameters are then bound onto it. The edit handlers (save, disable,
 * enable and their group forms) first refuse in demo mode, and every write handler answers with a
 * renderResult status string. treeData flattens the enabled categories into id/pId/pIds/name maps
 * and can leave out one subtree.
 */
package cn.net.lanbeza.modules.form.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.form.entity.FormCategory;
import cn.net.lanbeza.modules.form.service.FormCategoryService;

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

/**
 * 表单分类Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/form/formCategory")
public class FormCategoryController extends BaseController {

	@Autowired
	private FormCategoryService formCategoryService;

	/**
	 * Runs before each handler in this controller, and its result becomes the FormCategory
	 * argument that the request is bound onto. A missing isNewRecord parameter binds as false,
	 * because it is a primitive boolean.
	 */
	@ModelAttribute
	public FormCategory get(String categoryCode, boolean isNewRecord) {
		return formCategoryService.get(categoryCode, isNewRecord);
	}

	/**
	 *     表单分类Index
	 */
	@RequiresPermissions("form:formCategory:view")
	@RequestMapping(value = {"list", ""})
	public String list(FormCategory formCategory, Model model) {
		model.addAttribute("formCategory", formCategory);
		return "modules/form/formCategoryList";
	}

	/**
	 *     表单分类Asyc获取数据
	 */
	@RequiresPermissions("form:formCategory:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public List<FormCategory> listData(FormCategory formCategory) {
		// The filter handed to findList carries ROOT_CODE when the client sent no parent code.
		if (StringUtils.isBlank(formCategory.getParentCode())){
			formCategory.setParentCode(FormCategory.ROOT_CODE);
		}
		List<FormCategory> list = null;
		// A given categoryCode bypasses findList, and the result is a one-element list built from
		// get(code, false).
		if(StringUtils.isNotBlank(formCategory.getCategoryCode())){
			list = Lists.newArrayList(get(formCategory.getCategoryCode(), false));
		}else{
			list = formCategoryService.findList(formCategory);
		}
		
		return list;
	}

	/**
	 *     表单分类 Form
	 */
	@RequiresPermissions("form:formCategory:view")
	@RequestMapping(value = "form")
	public String form(FormCategory formCategory, Model model) {
		// With a parent code, the bare parent is replaced by its full stored record; without one,
		// the category is placed under ROOT_CODE.
		if (formCategory.getParent()!=null && StringUtils.isNotBlank(formCategory.getParent().getCategoryCode())){
			formCategory.setParent(formCategoryService.get(formCategory.getParent().getCategoryCode()));
		}else {
			formCategory.setParentCode(FormCategory.ROOT_CODE);
		}
		if (StringUtils.isBlank(formCategory.getCategoryCode())){
			//新增时
			formCategory.setSorts(formCategoryService.getMaxSort(formCategory)+30);
			// The code is assigned before the page is shown, so isNewRecord marks this record as
			// not yet stored.
			formCategory.setCategoryCode(IdGen.nextId());
			formCategory.setIsNewRecord(true);
		}
		model.addAttribute("formCategory", formCategory);
		return "modules/form/formCategoryForm";
	}

	/**
	 *     表单分类Save
	 */
	@RequiresPermissions("form:formCategory:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(FormCategory formCategory) {
		if(Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		StringBuilder sb = new StringBuilder();
		// beanValidator appends its messages to sb and returns false on failure, and those
		// messages become the error text.
		if (!beanValidator(sb, formCategory)){
			return renderResult("false", sb.toString());
		}
		formCategoryService.save(formCategory);
		return renderResult("true", "保存分类成功");
	}

	/**
	 *     表单分类 Delete
	 */
	@RequiresPermissions("form:formCategory:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(FormCategory formCategory) {
		formCategoryService.delete(formCategory);
		return renderResult("true", "删除分类成功！");
	}

	/**
	 *     表单分类 Disable
	 */
	@RequiresPermissions("form:formCategory:disable")
	@ResponseBody
	@RequestMapping(value = "disable")
	public String disable(FormCategory formCategory) {
		if(Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// Disabling is refused while getEnabledList returns any row. A null list or an empty list
		// both let the disable go ahead.
		List<FormCategory> formCategoryList = formCategoryService.getEnabledList(formCategory);
		if (formCategoryList != null && formCategoryList.size()>0){
			return renderResult("false", "分类包含未停用的，请先停用子节点！");
		}
		formCategoryService.disable(formCategory);
		return renderResult("true", "停用分类成功");
	}

	/**
	 *     表单分类 DisableByGroup
	 */
	@RequiresPermissions("form:formCategory:disable")
	@ResponseBody
	@RequestMapping(value = "disableByGroup")
	public String disableByGroup(FormCategory formCategory) {
		if(Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		// Unlike disable, this performs no check for enabled rows before calling the service.
		formCategoryService.disableByGroup(formCategory);
		return renderResult("true", "停用分类及子成功");
	}

	/**
	 *     表单分类 Enable
	 */
	@RequiresPermissions("form:formCategory:enable")
	@ResponseBody
	@RequestMapping(value = "enable")
	public String enable(FormCategory formCategory) {
		if(Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		formCategoryService.enable(formCategory);
		return renderResult("true", "启用分类成功");
	}

	/**
	 *     表单分类 EnableByGroup
	 */
	@RequiresPermissions("form:formCategory:enable")
	@ResponseBody
	@RequestMapping(value = "enableByGroup")
	public String enableByGroup(FormCategory formCategory) {
		if(Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		formCategoryService.enableByGroup(formCategory);
		return renderResult("true", "启用分类及子成功");
	}

	/**
	 * 树结构Data
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "treeData")
	public List<Map<String, Object>> treeData(String extCode, HttpServletResponse response) {
		List<Map<String, Object>> mapList = Lists.newArrayList();
		List<FormCategory> list = formCategoryService.findAllList(new FormCategory());
		for (int i=0; i<list.size(); i++){
			FormCategory e = list.get(i);
			// A blank extCode keeps every category. Otherwise the category equal to extCode is
			// dropped, along with any whose parentCodes contains ",extCode,". For example, with
			// extCode "5", a node whose parentCodes is "0,5,12," is excluded.
			if (StringUtils.isBlank(extCode) 
					|| (extCode!=null && !extCode.equals(e.getCategoryCode()) 
							&& e.getParentCodes().indexOf(","+extCode+",")==-1)){
				// Only categories with status "0" reach the tree.
				if(e.getStatus().equals("0")){
					Map<String, Object> map = Maps.newHashMap();
					map.put("id", e.getCategoryCode());
					map.put("pId", e.getParentCode());
					map.put("pIds", e.getParentCodes());
					map.put("name", e.getCategoryName());
					mapList.add(map);
				}
			}
		}
		return mapList;
	}

	/**
	 *     修复数据Fix
	 */
	@RequiresPermissions("form:formCategory:edit")
	@ResponseBody
	@RequestMapping(value = "dataFix")
	public String dataFix() {
		// Delegates the rebuild of stored parentCodes to the service and always reports success.
		formCategoryService.updateFixParentCodes();
		return renderResult("true", "数据修复成功");
	}
}
