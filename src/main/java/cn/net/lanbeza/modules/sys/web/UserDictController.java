/*
 * Serves the admin pages and JSON endpoints for a tree of user dictionary entries, and is
 * registered only when miniService.enabled is false or absent. Before each handler, the
 * model-attribute method fetches a UserDict by dictCode, and Spring binds the request fields onto
 * it, so every handler's UserDict parameter starts from that fetched object. Write handlers share
 * one guard order: demo mode first, then the system-entry check on the object stored under
 * WEB_DATA_BINDER_SOURCE, then the service call. Every JSON reply goes through renderResult with a
 * "true" or "false" flag and a message.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.UserDict;
import cn.net.lanbeza.modules.sys.service.UserDictService;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户字典Controller
 */
@Api
@Controller
@RequestMapping(value = "${adminPath}/sys/userDict")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class UserDictController extends BaseController {

    @Autowired
    private UserDictService userDictService;

    /**
     * Runs before every handler in this controller, and its result becomes the "userDict" model
     * attribute. Both request parameters are passed straight to the service, so a missing
     * isNewRecord binds as false.
     */
    @ModelAttribute
    public UserDict get(String dictCode, boolean isNewRecord) {
        return userDictService.get(dictCode, isNewRecord);
    }

    @RequiresPermissions("sys:userDict:view")
    @RequestMapping(value = {"list", ""})
    public String list(UserDict userDict, Model model) {
        model.addAttribute("userDict", userDict);
        return "modules/sys/userDictList";
    }

    @RequiresPermissions("sys:userDict:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public List<UserDict> listData(UserDict userDict) {
        // A blank parentCode is replaced by ROOT_CODE, so a request with no filter lists the top
        // level instead of every entry.
        if (StringUtils.isBlank(userDict.getParentCode())) {
            userDict.setParentCode(UserDict.ROOT_CODE);
        }
        List<UserDict> list = null;
        // When a dictCode is given, the list filter is bypassed. The reply is a one-element list
        // holding that entry, fetched through the model-attribute method with isNewRecord false.
        if (StringUtils.isNotBlank(userDict.getDictCode())) {
            list = Lists.newArrayList(get(userDict.getDictCode(), false));
        } else {
            list = userDictService.findList(userDict);
        }
        return list;
    }

    @RequiresPermissions("sys:userDict:view")
    @RequestMapping(value = "form")
    public String form(UserDict userDict, Model model) {
        // With no parent or a parent without a code, the entry is placed under ROOT_CODE.
        // Otherwise the bound parent stub is replaced by the full parent record, so the form can
        // show its fields.
        if (userDict.getParent() == null || StringUtils.isBlank(userDict.getParent().getDictCode())) {
            userDict.setParentCode(UserDict.ROOT_CODE);
        } else {
            userDict.setParent(userDictService.get(userDict.getParent().getDictCode()));
        }
        // A blank dictCode means a new entry. Its sort value is placed 30 after the current
        // maximum (a maximum of 60 gives 90), it gets a fresh id, and it is flagged new so that
        // save inserts rather than updates.
        if (StringUtils.isBlank(userDict.getDictCode())) {
            userDict.setSorts(userDictService.getMaxSort(userDict) + 30);
            userDict.setDictCode(IdGen.nextId());
            userDict.setIsNewRecord(true);
        }

        // Entries default to non-system ("0"), so the form always has a value for isSys.
        if (StringUtils.isBlank(userDict.getIsSys())){
            userDict.setIsSys("0");
        }
        model.addAttribute("userDict", userDict);
        return "modules/sys/userDictForm";
    }

    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(UserDict userDict, HttpServletRequest request) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        StringBuilder message = new StringBuilder();
        // beanValidator writes the failure text into message, and that text becomes the error
        // reply.
        if (!beanValidator(message, userDict)) {
            return renderResult("false", message.toString());
        }

        // Modifying an object already marked system ("1") is refused unless its current user is a
        // super admin. When the attribute is absent, the check is skipped.
        UserDict old = (UserDict) request.getAttribute(WEB_DATA_BINDER_SOURCE);
        if (old != null && "1".equals(old.getIsSys()) && !old.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改系统数据！");
        }

        // This second check covers the submitted value. It stops a non-super-admin from turning an
        // entry into a system entry, which the previous check on the prior state cannot catch.
        if (!userDict.getCurrentUser().isSuperAdmin() && "1".equals(userDict.getIsSys())) {
            return renderResult("false", "保存失败，只有超级管理员才能保存为系统字典！");
        }

        userDictService.save(userDict);
        return renderResult("true", "保存用户字典成功");
    }

    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(UserDict userDict, HttpServletRequest request) {
        // Demo mode blocks every write; delete keeps the same system-data check as the other writes.
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        UserDict old = (UserDict) request.getAttribute(WEB_DATA_BINDER_SOURCE);
        if (old != null && "1".equals(old.getIsSys()) && !old.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改系统数据！");
        }
        userDictService.delete(userDict);
        return renderResult("true", "删除用户字典成功！");
    }

    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "disable")
    public String disable(UserDict userDict, HttpServletRequest request) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        UserDict old = (UserDict) request.getAttribute(WEB_DATA_BINDER_SOURCE);
        if (old != null && "1".equals(old.getIsSys()) && !old.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改系统数据！");
        }
        // Disabling is refused while getEnabledList returns any entry. The reply tells the user to
        // disable the child nodes first. A null or empty list lets the disable proceed.
        List<UserDict> userDictList = userDictService.getEnabledList(userDict);

        if (userDictList != null && userDictList.size() > 0) {
            return renderResult("false", "用户字典包含未停用的，请先停用子节点！");
        }

        userDictService.disable(userDict);
        return renderResult("true", "停用用户字典成功");
    }

    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "disableByGroup")
    public String disableByGroup(UserDict userDict, HttpServletRequest request) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        UserDict old = (UserDict) request.getAttribute(WEB_DATA_BINDER_SOURCE);
        if (old != null && "1".equals(old.getIsSys()) && !old.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改系统数据！");
        }

        // Unlike disable, the group variant makes no enabled-children check and hands the whole
        // operation to the service.
        userDictService.disableByGroup(userDict);
        return renderResult("true", "停用用户字典及子成功");
    }

    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "enable")
    public String enable(UserDict userDict, HttpServletRequest request) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        UserDict old = (UserDict) request.getAttribute(WEB_DATA_BINDER_SOURCE);
        if (old != null && "1".equals(old.getIsSys()) && !old.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改系统数据！");
        }

        userDictService.enable(userDict);
        return renderResult("true", "启用用户字典成功");
    }

    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "enableByGroup")
    public String enableByGroup(UserDict userDict, HttpServletRequest request) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        UserDict old = (UserDict) request.getAttribute(WEB_DATA_BINDER_SOURCE);
        if (old != null && "1".equals(old.getIsSys()) && !old.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改系统数据！");
        }

        userDictService.enableByGroup(userDict);
        return renderResult("true", "启用用户字典及子成功");
    }


    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "treeData")
    public List<Map<String, Object>> treeData(String extCode,
                                              String dictTypeCode,
                                              HttpServletResponse response) {
        // Builds a flat node list for a tree widget, limited to dictTypeCode. Each node carries
        // id, pId, pIds and name, and the parent links let the client rebuild the hierarchy.
        List<Map<String, Object>> mapList = Lists.newArrayList();
        UserDict userDict = new UserDict();
        userDict.setDictTypeCode(dictTypeCode);
        List<UserDict> list = userDictService.findAllList(userDict);

        for (int i = 0; i < list.size(); i++) {
            UserDict e = list.get(i);
            // A non-blank extCode excludes that entry and its whole subtree. A node is skipped
            // when its own code equals extCode, or when its parentCodes contains ",extCode,". For
            // example, extCode "A" removes both "A" and a node whose parentCodes is "0,A,B,".
            if (StringUtils.isBlank(extCode) || (extCode != null && !extCode.equals(e.getDictCode())
                    && e.getParentCodes().indexOf("," + extCode + ",") == -1)) {
                // Only entries whose status equals STATUS_NORMAL reach the tree. Disabled entries
                // are dropped even when they are not excluded.
                if (e.getStatus().equals(UserDict.STATUS_NORMAL)) {
                    Map<String, Object> map = Maps.newHashMap();
                    map.put("id", e.getDictCode());
                    map.put("pId", e.getParentCode());
                    map.put("pIds", e.getParentCodes());
                    map.put("name", e.getDictName());
                    mapList.add(map);
                }

            }
        }
        return mapList;
    }

    /**
     * 数据修复
     */
    @RequiresPermissions("sys:userDict:edit")
    @ResponseBody
    @RequestMapping(value = "dataFix")
    public String dataFix() {
        // Delegates entirely to the service. The success reply is returned whenever the call
        // completes without throwing.
        userDictService.updateFixParentCodes();
        return renderResult("true", "数据修复成功");
    }
}
