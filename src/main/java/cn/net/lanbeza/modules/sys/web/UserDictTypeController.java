/*
 * Serves the admin list, form and JSON endpoints for user dictionary types, and is registered only
 * when miniService.enabled is false or absent. The model-attribute method fetches a UserDictType
 * by dictTypeCode before each handler, and request fields are bound onto it. Listing is paged from
 * the request and response, while save validates before writing.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.UserDictType;
import cn.net.lanbeza.modules.sys.service.UserDictTypeService;

import io.swagger.annotations.Api;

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
 * 用户字典类型Controller
 */
@Api
@Controller
@RequestMapping(value = "${adminPath}/sys/userDictType")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class UserDictTypeController extends BaseController {

    @Autowired
    private UserDictTypeService userDictTypeService;

    /**
     * Runs before each handler. The returned object becomes the "userDictType" model attribute
     * that form and save receive, with request fields already bound onto it.
     */
    @ModelAttribute
    public UserDictType get(String dictTypeCode, boolean isNewRecord) {
        return userDictTypeService.get(dictTypeCode, isNewRecord);
    }

    @RequiresPermissions("sys:userDictType:view")
    @RequestMapping(value = {"list", ""})
    public String list(UserDictType userDictType, Model model) {
        // Returns only the view name. The table data is loaded separately through listData.
        return "modules/sys/userDictTypeList";
    }

    @RequiresPermissions("sys:userDictType:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<UserDictType> listData(UserDictType userDictType, HttpServletRequest request, HttpServletResponse response, Model model) {
        // The Page is built from the request and response, which supply its paging state. The
        // bound userDictType acts as the query filter.
        return userDictTypeService.findPage(new Page<UserDictType>(request, response), userDictType);
    }

    @RequiresPermissions("sys:userDictType:view")
    @RequestMapping(value = "form")
    public String form(UserDictType userDictType, Model model) {
        model.addAttribute("userDictType", userDictType);
        return "modules/sys/userDictTypeForm";
    }

    @RequiresPermissions("sys:userDictType:edit")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(UserDictType userDictType) {
        StringBuilder message = new StringBuilder();
        // On a validation failure, the StringBuilder holding the collected messages is passed to
        // renderResult as-is, without being converted to a String first.
        if (!beanValidator(message, userDictType)) {
            return renderResult("false", message);
        }
        userDictTypeService.save(userDictType);
        return renderResult("true", "保存用户字典类型成功！");
    }

    @RequiresPermissions("sys:userDictType:edit")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(UserDictType userDictType) {
        // Passes the bound type straight to the service and always reports success, unless the
        // service throws.
        userDictTypeService.delete(userDictType);
        return renderResult("true", "删除用户字典类型成功！");
    }
}
