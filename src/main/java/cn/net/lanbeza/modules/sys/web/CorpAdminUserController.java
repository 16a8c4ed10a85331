/*
 * Manages company administrators, meaning users whose mgrType is "1", through a list page, a paged
 * JSON listing, a form, and save and delete endpoints. The @ModelAttribute method get loads or
 * creates the User before each handler, and request parameters are bound onto it. Save and delete
 * act only for a super administrator and never on a super-admin account. A user with a refCode
 * only has mgrType switched between "1" and "0"; any other user is saved or deleted outright.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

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

/**
 * 企业管理员Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/corpAdminUser")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class CorpAdminUserController extends BaseController {

    @Autowired
    private UserService userService;

    @ModelAttribute
    public User get(String userCode, boolean isNewRecord) {
        return userService.get(userCode, isNewRecord);
    }

    @RequiresPermissions("sys:corpAdminUser:view")
    @RequestMapping(value = {"list", ""})
    public String list(User user, Model model) {
        return "modules/sys/corpAdminUserList";
    }

    @RequiresPermissions("sys:corpAdminUser:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<User> listData(User user, HttpServletRequest request, HttpServletResponse response) {

        // Whatever userType the request bound is cleared, and mgrType is forced to "1", so the
        // page is always filtered to administrators. Paging comes from the request.
        user.setUserType(null);
        user.setMgrType("1");
        return userService.findAllPage(new Page<User>(request, response), user);
    }

    @RequiresPermissions("sys:corpAdminUser:view")
    @RequestMapping(value = "form")
    public String form(User user, HttpServletRequest request, Model model) {
        // A new administrator starts with empty corpCode and corpName, so the form opens without a
        // company chosen.
        if (user.getIsNewRecord()) {
            user.setCorpCode("");
            user.setCorpName("");
        }
        model.addAttribute("user", user);
        return "modules/sys/corpAdminUserForm";
    }

    @RequiresPermissions("sys:corpAdminUser:edit")
    @RequestMapping(value = "save")
    @ResponseBody
    public String save(User user, HttpServletRequest request) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        // The checks run in order: demo mode, caller must be super admin, target must not be a
        // super-admin code, then bean validation. The first one that fails decides the reply.
        if (!user.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
        }
        if (User.isSuperAdmin(user.getUserCode())) {
            return renderResult("false", "非法操作，不能够操作此用户！");
        }
        StringBuilder message = new StringBuilder();

        if (!beanValidator(message, user)) {
            return renderResult("false", message);
        }
        // Only new users get userType "0". Existing users keep their type, and every saved user
        // gets mgrType "1".
        if (user.getIsNewRecord()) {
            user.setUserType("0");
        }
        user.setMgrType("1");
        // A user with a refCode has only the manager type updated through updateMgrType. Otherwise
        // the whole user is saved.
        if (StringUtils.isNotBlank(user.getRefCode())) {
            userService.updateMgrType(user);
        } else {
            userService.save(user);
        }
        // When the saved user is the one logged in, UserUtils' cache is cleared.
        if (user.getUserCode().equals(UserUtils.getUser().getUserCode())) {
            UserUtils.clearCache();
        }
        return renderResult("true", "保存管理员'" + user.getUserCode() + "'成功");

    }

    @ResponseBody
    @RequiresPermissions("sys:corpAdminUser:edit")
    @RequestMapping(value = "delete")
    public String delete(User user) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        if (!user.getCurrentUser().isSuperAdmin()) {
            return renderResult("false", "越权操作，只有超级管理员才能修改此数据！");
        }
        if (User.isSuperAdmin(user.getUserCode())) {
            return renderResult("false", "非法操作，不能够操作此用户！");
        }
        // A user with a refCode is not deleted: mgrType is set to "0" and only that field is
        // updated. Without a refCode, the user record itself is deleted. Both paths return the
        // same success text.
        if (StringUtils.isNotBlank(user.getRefCode())) {
            user.setMgrType("0");
            userService.updateMgrType(user);
        } else {
            userService.delete(user);
        }
        return renderResult("true", "取消系统管理员成功");
    }

}
