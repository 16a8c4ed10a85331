/*
 * Exposes JSON endpoints to save a frequently used menu entry, list the top ten for a given filter
 * and delete an entry, each passing the bound UsedMenu straight to UsedMenuService. Only deletion
 * looks at a result from the service; saving reports success whenever no exception is thrown.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.UsedMenu;
import cn.net.lanbeza.modules.sys.service.UsedMenuService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 常用菜单Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/usedMenu")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class UsedMenuController extends BaseController {

    @Autowired
    private UsedMenuService usedMenuService;

    @ResponseBody
    @RequestMapping(value = "saveUsedMenu")
    public String saveUsedMenu(UsedMenu usedMenu) {
        // The save result is not checked, so success is reported whenever save returns normally.
        usedMenuService.save(usedMenu);
        return renderResult("true", "保存常用菜单成功！");
    }

    @ResponseBody
    @RequestMapping(value = "findUsedMenuTop10")
    public List<UsedMenu> findUsedMenuTop10(UsedMenu usedMenu) {
        return usedMenuService.findUsedMenuTop10(usedMenu);
    }

    @ResponseBody
    @RequestMapping(value = "deleteUsedMenu")
    public String deleteUsedMenu(UsedMenu usedMenu) {
        String result = usedMenuService.deleteUsedMenu(usedMenu);
        // The service returns its outcome as text; only "true" gives the success message, and that
        // same string is passed on as the result status.
        if ("true".equals(result)) {
            return renderResult(result, "删除成功");
        } else {
            return renderResult(result, "删除失败");
        }

    }
}
