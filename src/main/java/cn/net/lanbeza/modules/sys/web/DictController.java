/*
 * Serves the admin pages and JSON endpoints for a tree of dictionary entries: listing, form
 * preparation, save, enable and disable, delete, picker tree data and a repair of stored parent
 * paths. Before each handler runs, the model-attribute method loads a Dict by the request's
 * dictCode, and Spring then overlays the request parameters onto it. Every handler therefore
 * receives that prepared entity. Save, disable, enable and delete are refused in demo mode, and
 * save and delete reject root entries for users who are not super admins. The controller is
 * registered only when miniService.enabled is false or absent.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Dict;
import cn.net.lanbeza.modules.sys.service.DictService;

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
 * 字典Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/dict")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class DictController extends BaseController {

    @Autowired
    private DictService dictService;

    /**
     * Runs before every handler in this class; the request's dictCode and isNewRecord go to the
     * service, and the returned Dict becomes the Dict argument of the handler.
     */
    @ModelAttribute
    public Dict get(String dictCode, boolean isNewRecord) {
        return dictService.get(dictCode, isNewRecord);
    }

    @RequiresPermissions("sys:dict:view")
    @RequestMapping(value = {"list", ""})
    public String list(Dict dict, Model model) {
        // Returns only the view name; the bound dict and model are not read here.
        return "modules/sys/dictList";

    }

    @RequiresPermissions("sys:dict:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public List<Dict> listData(Dict dict) {
        // A blank parent defaults to the root code, so a request with no filters lists only
        // top-level entries.
        if (StringUtils.isBlank(dict.getParentCode())) {
            dict.setParentCode(Dict.ROOT_CODE);
        }
        if (StringUtils.isNotBlank(dict.getName()) || StringUtils.isNotBlank(dict.getType())) { //  名称或字典类型不为空时不限父节点
            dict.setParentCode(null);
        }
        List<Dict> list = null;
        // A given dictCode short-circuits the other filters and returns that single entry, loaded
        // as an existing record, in a one-element list.
        if (StringUtils.isNotBlank(dict.getDictCode())) {
            list = Lists.newArrayList(get(dict.getDictCode(), false));
        } else {
            // Users who are not super admins are limited to entries whose isSys is "0".
            if (!dict.getCurrentUser().isSuperAdmin()) {
                dict.setIsSys("0");
            }
            list = dictService.findList(dict);
        }
        return list;
    }

    @RequiresPermissions("sys:dict:view")
    @RequestMapping(value = "form")
    public String form(Dict dict, Model model) {
        if (dict.getParent() != null && StringUtils.isNotBlank(dict.getParent().getDictCode())) {
            // Replaces the bound parent stub with the fully loaded parent so its type and isSys
            // can be copied below.
            dict.setParent(dictService.get(dict.getParent().getDictCode()));
            // 获取排序号，最末节点排序号+30
            if (StringUtils.isBlank(dict.getDictCode())) {
                Dict dictChild = new Dict();
                dictChild.setParent(new Dict(dict.getParentCode()));
                // Example: if the last child returned has sorts 60, the new entry gets 90; if that
                // value is null, sorts stays null and falls back to 30 below.
                List<Dict> list = dictService.findList(dictChild);
                if (list.size() > 0) {
                    dict.setSorts(list.get(list.size() - 1).getSorts());
                    if (dict.getSorts() != null) {
                        dict.setSorts(dict.getSorts() + 30);
                    }
                }
            }
            if (dict.getParent() != null) {
                // A child inherits type and isSys from its parent, overriding any request values.
                dict.setType(dict.getParent().getType());
                dict.setIsSys(dict.getParent().getIsSys());
            }
        }
        if (dict.getSorts() == null) {
            dict.setSorts(30);
        }
        if (dict.getIsNewRecord()) {
            dict.setIsNewRecord(true);
            // New records get a generated code up front, so the form submits with its key already
            // set.
            dict.setDictCode(IdGen.nextId());
        }
        model.addAttribute("dict", dict);
        return "modules/sys/dictForm";
    }

    @RequiresPermissions("sys:dict:edit")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(Dict dict) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        StringBuilder message = new StringBuilder();
        // Validation errors are collected into message and sent back in place of saving.
        if (!beanValidator(message, dict)) {
            return renderResult("false", message);
        }
        // Root entries may only be saved by a super admin, even with the edit permission.
        if (!dict.getCurrentUser().isSuperAdmin() && dict.getIsRoot()) {
            return renderResult("false", "你没有权限，操作此数据！");
        }
        dictService.save(dict);
        return renderResult("true", "保存字典'" + dict.getName() + "'成功！");
    }


    @RequiresPermissions("sys:dict:edit")
    @ResponseBody
    @RequestMapping(value = "disable")
    public String disable(Dict dict, RedirectAttributes redirectAttributes) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        dictService.disable(dict);
        return renderResult("true", "停用字典" + dict.getName() + "成功");
    }

    @RequiresPermissions("sys:dict:edit")
    @ResponseBody
    @RequestMapping(value = "enable")
    public String enable(Dict dict, RedirectAttributes redirectAttributes) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        dictService.enable(dict);
        return renderResult("true", "启用字典" + dict.getName() + "成功");
    }

    @RequiresPermissions("sys:dict:edit")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(Dict dict) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        // Same root rule as save: only a super admin may delete a root entry.
        if (dict.getIsRoot() && !dict.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "你没有权限，操作此数据！");
        }
        dictService.delete(dict);
        return renderResult("true", "删除字典成功！");
    }

    /**
     * Open to any user who holds the "user" permission, not just dictionary editors.
     */
    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "treeData")
    public List<Map<String, Object>> treeData(String type, String extCode, String isShowCode) {
        List<Map<String, Object>> mapList = Lists.newArrayList();
        Dict dict = new Dict();
        dict.setType(type);
        List<Dict> list = dictService.findList(dict);
        for (int i = 0; i < list.size(); i++) {
            Dict e = list.get(i);
            // With extCode set, a row is dropped when its id equals extCode or its parentCodes
            // contains ",extCode,"; with a blank extCode every row of the type is kept.
            if (StringUtils.isBlank(extCode) || (extCode != null && !extCode.equals(e.getId())
                    && e.getParentCodes().indexOf("," + extCode + ",") == -1)) {
                Map<String, Object> map = Maps.newHashMap();
                map.put("id", e.getDictCode());
                map.put("pId", e.getParentCode());
                map.put("pIds", e.getParentCodes());
                // Example: name "Ma le", value "1" gives "(1)Male" for "true" or "1", "Male(1)"
                // for "2", and "Male" otherwise; spaces are always stripped from the name.
                if ("true".equals(isShowCode) || "1".equals(isShowCode)) {
                    map.put("name", "(" + e.getValue() + ")" + StringUtils.replace(e.getName(), " ", ""));
                } else if ("2".equals(isShowCode)) {
                    map.put("name", StringUtils.replace(e.getName(), " ", "") + "(" + e.getValue() + ")");
                } else {
                    map.put("name", StringUtils.replace(e.getName(), " ", ""));
                }
                map.put("value", e.getValue());
                mapList.add(map);
            }
        }
        return mapList;
    }

    @RequiresPermissions("sys:dict:edit")
    @ResponseBody
    @RequestMapping(value = "dataFix")
    public String dataFix() {
        // The whole repair is done by the service; this handler only reports success.
        dictService.updateFixParentCodes();
        return renderResult("true", "数据修复成功");
    }

}
