/*
 * Serves the admin pages and JSON endpoints that list, authorize, add, edit, disable, activate,
 * unfreeze, reset the password of and remove users of type "1", passing the work to the user,
 * role, company, office, employee and second-admin services. Before every handler, the
 * model-attribute method loads the User named by userCode, and request parameters then bind onto
 * that object. Each endpoint is gated by a Shiro permission, and the write endpoints return a
 * refusal first when demo mode is on. The controller is only registered when miniService.enabled
 * is false or absent.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.CompanyService;
import cn.net.lanbeza.modules.sys.service.EmployeeService;
import cn.net.lanbeza.modules.sys.service.OfficeService;
import cn.net.lanbeza.modules.sys.service.RoleService;
import cn.net.lanbeza.modules.sys.service.SecAdminUserService;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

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
 * 二级管理员Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/secAdminUser")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class SecAdminUserController extends BaseController {

    @Autowired
    private SecAdminUserService secAdminUserService;
    @Autowired
    private EmployeeService employeeService;
    @Autowired
    private UserService userService;
    @Autowired
    private RoleService roleService;
    @Autowired
    private CompanyService companyService;
    @Autowired
    private OfficeService officeService;

    /**
     * Runs before each handler here, and its result is the object request fields bind onto, so
     * handlers get the stored record overlaid with submitted values. For type "1" users it also
     * attaches the Employee found by refCode.
     */
    @ModelAttribute
    public User get(String userCode, boolean isNewRecord) {
        User user = userService.get(userCode, isNewRecord);
        if (user != null && "1".equals(user.getUserType())) {
            user.setEmployee(employeeService.get(user.getRefCode()));
        }
        return user;
    }

    @RequiresPermissions("sys:secAdminUser:view")
    @RequestMapping(value = {"list", ""})
    public String list(User user, Model model) {
        return "modules/sys/secAdminUserList";
    }

    @RequiresPermissions("sys:secAdminUser:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<User> listData(User user, HttpServletRequest request, HttpServletResponse response) {
        // The type is forced to "1" whatever the request sent, so this list cannot show other user
        // types.
        user.setUserType("1"); // 二级管理员
        if (!user.isAll()) {
            user.setMgrType("2");//不查询全部时只显示二级管理员
        } else {
            // With isAll set, any mgrType the request supplied is cleared rather than used as a
            // filter; otherwise it is pinned to "2".
            user.setMgrType(null);
        }
        return userService.findPage(new Page<User>(request, response), user);
    }

    @RequiresPermissions("sys:secAdminUser:view")
    @RequestMapping(value = "form")
    public String form(User user, HttpServletRequest request, Model model) {
        String op = request.getParameter("op");
        // Only the authorize operation loads the user's current roles and data scopes, so the form
        // opens with the existing grants selected.
        if ("authorize".equals(op)) {
            user.setRoleList(secAdminUserService.findUserRoleList(user));
            user.setUserDataScopeList(secAdminUserService.findUserDataScopeList(user));
        }
        // The full role, company and office lists are offered as choices in the form.
        model.addAttribute("allRoles", roleService.findList(new Role()));
        model.addAttribute("allCompanys", companyService.findList(new Company()));
        model.addAttribute("allOffices", officeService.findList(new Office()));

        UserUtils.loadRefObj(user);
        // The cast assumes the loaded reference object of these users is an Employee.
        user.setEmployee((Employee) user.getRefObj());
        
        model.addAttribute("secAdminUser", user);
        return "modules/sys/secAdminUserForm";
    }

    @RequiresPermissions("sys:secAdminUser:edit")
    @RequestMapping(value = "save")
    @ResponseBody
    public String save(User user, HttpServletRequest request) {
        // Checks run in order: demo mode, then the super admin guard, then bean validation, and
        // only then is anything saved.
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        if (User.isSuperAdmin(user.getUserCode())) {
            return renderResult("false", "非法操作，不能够操作此用户！");
        }
        StringBuilder message = new StringBuilder();
        // Validation messages are gathered into the builder and returned as the failure text.
        if (!beanValidator(message, user)) {
            return renderResult("false", message);
        }

        String op = request.getParameter("op");
        // The op parameter chooses the service call; for any other value, or none, nothing is
        // saved but the success message below is still returned.
        if ("authorize".equals(op)) {
            secAdminUserService.saveAuthorize(user);
        } else if ("edit".equals(op)) {
            secAdminUserService.editUser(user);
        } else if ("add".equals(op)) {
            secAdminUserService.addUser(user);
        }

        // 清除当前用户缓存
        if (UserUtils.getUser().getUserCode().equals(user.getUserCode())) {
            // Only when the saved user is the one logged in is the cache cleared, so later reads
            // of the current user are not served from the cached copy.
            UserUtils.clearCache();
        }
        return renderResult("true", "保存二级管理员'" + user.getUserCode() + "'成功");
    }

    @ResponseBody
    @RequiresPermissions("sys:secAdminUser:edit")
    @RequestMapping(value = "checkUserCode")
    public String checkUserCode(String oldUserCode, String userCode) {
        // Returns "true" when the code is unchanged, such as old "a" and new "a" with no lookup,
        // or when no user has the new code; a null code always gives "false".
        if (userCode != null && userCode.equals(oldUserCode)) {
            return "true";
        } else if (userCode != null && userService.get(userCode) == null) {
            return "true";
        }
        return "false";
    }

    @ResponseBody
    @RequiresPermissions("sys:secAdminUser:disable")
    @RequestMapping(value = "disable")
    public String disable(User user) {
        // 演示模式（部署到线上不允许操作数据）
        if(Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        String message = "";
        // Compares by id so the logged-in user cannot disable their own account.
        if (UserUtils.getUser().getId().equals(user.getId())) {
            return renderResult("false", "停用二级管理员失败, 不允许停用当前二级管理员");
        } else {
        	userService.disableUser(user);
            message = "停用二级管理员成功";
        }
        return renderResult("true", message);
    }

    @ResponseBody
    @RequiresPermissions("sys:secAdminUser:activate")
    @RequestMapping(value = "activate")
    public String activate(User user) {
        // 演示模式（部署到线上不允许操作数据）
        if(Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        userService.activateUser(user);
        return renderResult("true", "启用二级管理员成功");
    }

    @ResponseBody
    @RequiresPermissions("sys:secAdminUser:unfreeze")
    @RequestMapping(value = "unfreeze")
    public String unfreeze(User user) {
        // 演示模式（部署到线上不允许操作数据）
        if(Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        // Unfreezing calls the same activateUser as activate; only the returned message differs.
        userService.activateUser(user);
        return renderResult("true", "解冻二级管理员成功");
    }

    @ResponseBody
    @RequiresPermissions("sys:secAdminUser:resetpwd")
    @RequestMapping(value = "resetpwd")
    public String resetpwd(User user) {
        // 演示模式（部署到线上不允许操作数据）
        if(Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        userService.resetUserPassword(user);
        return renderResult("true", "重置二级管理员密码成功");
    }

    @ResponseBody
    @RequiresPermissions("sys:secAdminUser:edit")
    @RequestMapping(value = "delete")
    public String delete(User user) {
        // 演示模式（部署到线上不允许操作数据）
        if(Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        // Goes through secAdminUserService rather than userService, so what is removed is decided
        // there.
        secAdminUserService.delete(user);
        return renderResult("true", "取消二级管理员成功");
    }
}
