/*
 * Serves the admin area tree: a list page, a form view, JSON endpoints for listing, saving and
 * deleting areas, a flattened tree for pickers, and a repair action for stored parent paths. The
 * @ModelAttribute method get runs before every handler. Spring then binds the request parameters
 * onto the Area it returns before the handler receives it. All data work goes through AreaService.
 * Write endpoints answer with renderResult text and refuse to act while Global.isDemoMode() is
 * true.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Area;
import cn.net.lanbeza.modules.sys.service.AreaService;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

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
 * 区域Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/area")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class AreaController extends BaseController {

	@Autowired
	private AreaService areaService;
	
	/**
	 * Passes areaCode and isNewRecord straight to areaService.get. The result becomes the model
	 * attribute "area", which is the object the unannotated Area parameters of the handlers below
	 * are bound onto.
	 */
	@ModelAttribute
	public Area get(String areaCode, boolean isNewRecord) {
		return areaService.get(areaCode, isNewRecord);
	}

	@RequiresPermissions("sys:area:view")
	@RequestMapping(value = {"list", ""})
	public String list(Area area, Model model) {
		return "modules/sys/areaList";
	}

	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "listData")
	public List<Area> listData(Area area) {
		// A blank parentCode falls back to Area.ROOT_CODE, so findList is never called with a
		// blank parent code.
		if(StringUtils.isBlank(area.getParentCode())){
			area.setParentCode(Area.ROOT_CODE);
		}
		List<Area> list = null;
		// When an areaCode is given, the answer is a one-element list holding that area from
		// get(code, false), and the children query is skipped.
		if(StringUtils.isNotBlank(area.getAreaCode())){
			list = Lists.newArrayList(get(area.getAreaCode(), false));
		}else{
			list = areaService.findList(area);
		}
		return list;
	}
	
	@RequiresPermissions("sys:area:view")
	@RequestMapping(value = "form")
	public String form(Area area, Model model) {
		if (StringUtils.isNotBlank(area.getParentCode())){
			// Loads the full parent record so the form view has the parent's data as well as its
			// code.
			area.setParent(areaService.get(area.getParentCode()));
		}
		model.addAttribute("area", area);
		return "modules/sys/areaForm";
	}

	@RequiresPermissions("sys:area:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(Area area, Model model) {
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}
		StringBuilder message = new StringBuilder();
		// beanValidator collects messages into the builder. When it reports failure, that text is
		// returned and save is never reached.
		if (!beanValidator(message, area)){
			return renderResult("false", message.toString());
		}
		areaService.save(area);
		return renderResult("true", "保存区域'" + area.getAreaName() + "'成功");
	}
	
	@RequiresPermissions("sys:area:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(Area area, RedirectAttributes redirectAttributes) {
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}
		// The bound area is passed to delete as is; this method makes no check for child areas.
		areaService.delete(area);
		return renderResult("true", "删除区域成功");
	}
	
	/**
	 * 获取区域树形结构
	 * @param extCode 排除的编号，以及其子孙编号
	 * @param isShowCode 是否显示编号，true或1：编号在前，2：编号在后
	 * @param areaCode 只查询该编号及其子孙编号
	 * @param pId 只查询该父编号的下级区域
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "treeData")
	public List<Map<String, Object>> treeData(String extCode, String isShowCode, String areaCode, String pId) {
		// Picks the source rows in priority order: areaCode first, then pId, and otherwise every
		// area from findAll.
		List<Map<String, Object>> mapList = Lists.newArrayList();
		List<Area> list = null;
		if(StringUtils.isNotBlank(areaCode)) {
			Area area = new Area();
			area.setAreaCode(areaCode);
			area.setParentCode(null);
			// The parent-code filter is cleared and parentCodes is set to a pattern wrapping the
			// code in commas and percent signs. For areaCode 110000 the pattern is %,110000,%.
			area.setParentCodes("%,"+ areaCode +",%");
			list = areaService.findList(area);
		} else if(StringUtils.isNotBlank(pId)){
			Area area = new Area();
			area.setParentCode(pId);
			list = areaService.findList(area);
		} else {
			list = areaService.findAll();
		}
		for (int i=0; i<list.size(); i++){
			Area e = list.get(i);
			// Every row is kept when extCode is blank. Otherwise a row is dropped if its code
			// equals extCode or its parentCodes contains the comma-wrapped extCode. With extCode
			// 110000, the row 110000 itself and a row whose parentCodes is 0,110000, are both
			// excluded.
			if (StringUtils.isBlank(extCode) || (extCode!=null && !extCode.equals(e.getAreaCode())
					&& e.getParentCodes().indexOf(","+extCode+",")==-1)){
				Map<String, Object> map = Maps.newHashMap();
				map.put("id", e.getAreaCode());
				map.put("pId", e.getParentCode());
				map.put("pIds", e.getParentCodes());
				// For code 110000 and name Beijing, "true" or "1" gives (110000)Beijing and "2"
				// gives Beijing(110000). Any other value, including null, gives the name alone.
				if("true".equals(isShowCode) || "1".equals(isShowCode)){
					map.put("name", "(" + e.getAreaCode() + ")" + e.getAreaName());
				}else if("2".equals(isShowCode)){
					map.put("name", e.getAreaName()+"("+e.getAreaCode()+")");
				}else{
					map.put("name", e.getAreaName());
				}
				// 非叶子节点标记为父节点
				if(!e.getIsLeaf()){
					// Leaf rows carry no isParent key at all, rather than a false value.
					map.put("isParent", true);
				}
				mapList.add(map);
			}
		}
		return mapList;
	}
	
	/**
	 * 修复逻辑错误的数据
	 */
	@RequiresPermissions("sys:area:edit")
	@ResponseBody
	@RequestMapping(value = "dataFix")
	public String dataFix() {
		// Takes no parameters and hands the whole repair to updateFixParentCodes.
		areaService.updateFixParentCodes();
		return renderResult("true", "数据修复成功");
	}
}
