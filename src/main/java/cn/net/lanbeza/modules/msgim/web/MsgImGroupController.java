/*
 * Handles group administration: list and form pages, paged listing, create/update, disbanding, and
 * saving and removing members. The @ModelAttribute method runs before each handler and loads the
 * group for groupId and isNewRecord. Spring then binds the request fields onto it before the
 * handler receives it. Every change to an existing group first reloads the stored group by groupId
 * and proceeds only when the caller's user code equals its groupOwner.
 */
package cn.net.lanbeza.modules.msgim.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroup;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroupUser;
import cn.net.lanbeza.modules.msgim.service.MsgImGroupService;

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
 * 聊天群组管理Controller
 */
@Controller
@RequestMapping("${adminPath}/msgim/msgImGroup")
public class MsgImGroupController extends BaseController {

    @Autowired
    private MsgImGroupService msgImGroupService;
    
    @ModelAttribute
    public MsgImGroup get(String groupId, boolean isNewRecord) {
        return msgImGroupService.get(groupId, isNewRecord);
    }
    
    @RequiresPermissions("user")
    @RequestMapping(value = {"list", ""})
    public String list(MsgImGroup msgImGroup, Model model) {
        model.addAttribute("msgImGroup", msgImGroup);
        return "modules/msgim/msgImGroupList";
    }
    
    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<MsgImGroup> listData(MsgImGroup msgImGroup, HttpServletRequest request, HttpServletResponse response, Model model) {
        // The Page is built from the request and response, and msgImGroup supplies the filter
        // fields.
        return msgImGroupService.findPage(new Page<MsgImGroup>(request, response), msgImGroup);
    }

    @RequiresPermissions("user")
    @RequestMapping(value = "form")
    public String form(MsgImGroup msgImGroup, Model model) {
        model.addAttribute("msgImGroup", msgImGroup);
        return "modules/msgim/msgImGroupForm";
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(MsgImGroup msgImGroup) {
        StringBuilder message = new StringBuilder();
        // Validation runs before any lookup; on failure the collected messages are returned with
        // "false".
        if (!beanValidator(message, msgImGroup)) {
            return renderResult("false", message);
        }
        // New groups skip the owner check. For existing ones, the owner is taken from a fresh get
        // by groupId, not from the bound object, whose fields the request may have set.
        if (!msgImGroup.getIsNewRecord()){
            MsgImGroup g = msgImGroupService.get(msgImGroup.getGroupId());
            if (g == null) {
                return renderResult("false", "没有找到该群组！");
            }
            if(!msgImGroup.getCurrentUser().getUserCode().equals(g.getGroupOwner())){
                return renderResult("false", "只有群主可以修改群信息！");
            }            
        }
        // Reached for new groups and for edits made by the stored owner.
        msgImGroupService.save(msgImGroup);
        return renderResult("true", "保存群组成功！");
    }
    
    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(MsgImGroup msgImGroup) {
        // A missing group and a caller who is not the owner both return "false" without deleting.
        MsgImGroup g = msgImGroupService.get(msgImGroup.getGroupId());
        if (g == null) {
            return renderResult("false", "没有找到该群组！");
        }
        if(!msgImGroup.getCurrentUser().getUserCode().equals(g.getGroupOwner())){
            return renderResult("false", "只有群主才可以解散群！");
        }
        msgImGroupService.delete(msgImGroup);
        return renderResult("true", "解散群组成功！");
    }

    @RequiresPermissions("user")
    @RequestMapping(value = "formMember")
    public String formMember(MsgImGroup msgImGroup, Model model) {
        model.addAttribute("msgImGroup", msgImGroup);
        return "modules/msgim/msgImGroupFormMember";
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "saveMember")
    public String saveMember(MsgImGroup msgImGroup) {
        StringBuilder message = new StringBuilder();
        if (!beanValidator(message, msgImGroup)) {
            return renderResult("false", message);
        }
        // Unlike save, there is no new-group path here: the group must already exist and the
        // caller must own it.
        MsgImGroup g = msgImGroupService.get(msgImGroup.getGroupId());
        if (g == null) {
            return renderResult("false", "没有找到该群组！");
        }
        if(!msgImGroup.getCurrentUser().getUserCode().equals(g.getGroupOwner())){
            return renderResult("false", "只有群主可以修改群信息！");
        }
        msgImGroupService.saveMember(msgImGroup);
        return renderResult("true", "保存群组成功！");
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "deleteMember")
    public String deleteMember(MsgImGroupUser msgImGroupUser) {
        // Takes a MsgImGroupUser rather than the model group, so the group is looked up by the
        // member row's groupId, and its stored owner is compared with the caller.
        MsgImGroup g = msgImGroupService.get(msgImGroupUser.getGroupId());
        if (g == null) {
            return renderResult("false", "没有找到该群组！");
        }
        if(!msgImGroupUser.getCurrentUser().getUserCode().equals(g.getGroupOwner())){
            return renderResult("false", "只有群主才移出成员！");
        }
        msgImGroupService.deleteMember(msgImGroupUser);
        return renderResult("true", "移出成功！");
    }
}
