/*
 * Serves the admin pages and endpoints for push records: a list page whose rows come from
 * listData, a form, and save and delete actions, each guarded by a Shiro view or edit permission.
 * Before every handler, get turns the request's id into the MsgPush that the handler receives, so
 * handlers work on the stored record when one exists.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.MsgPush;
import cn.net.lanbeza.modules.sys.service.MsgPushService;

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
 * 消息推送Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/msgPush")
public class MsgPushController extends BaseController {

    @Autowired
    private MsgPushService msgPushService;

    /**
     * Spring runs this before each handler. With a non-blank id it looks up the record, passing
     * the pushed flag on the probe entity. It falls back to an empty MsgPush when the id is blank
     * or nothing is found, so handlers never receive null.
     */
    @ModelAttribute
    public MsgPush get(String id, boolean isNewRecord, boolean pushed) {
        if (StringUtils.isNotBlank(id)) {
            MsgPush msgPush = new MsgPush(id);
            msgPush.setPushed(pushed);
            msgPush = msgPushService.get(msgPush);
            if (msgPush != null) {
                return msgPush;
            }
        }
        return new MsgPush();
    }

    @RequiresPermissions("sys:msgPush:view")
    @RequestMapping(value = { "list", "" })
    public String list(MsgPush msgPush, Model model) {
        model.addAttribute("msgPush", msgPush);
        return "modules/sys/msgPushList";
    }

    @RequiresPermissions("sys:msgPush:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<MsgPush> listData(MsgPush msgPush, HttpServletRequest request,
                                  HttpServletResponse response, Model model) {
        // The Page is built from the request and response, and the bound MsgPush acts as the
        // filter.
        return msgPushService.findPage(new Page<MsgPush>(request, response),
            msgPush);
    }

    @RequiresPermissions("sys:msgPush:view")
    @RequestMapping(value = "form")
    public String form(MsgPush msgPush, Model model) {
        model.addAttribute("msgPush", msgPush);
        return "modules/sys/msgPushForm";
    }

    @RequiresPermissions("sys:msgPush:edit")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(MsgPush msgPush) {

        StringBuilder message = new StringBuilder();
        // beanValidator collects the validation errors into message; on failure nothing is saved
        // and that text is returned with a false result.
        if (!beanValidator(message, msgPush)) {
            return renderResult("false", message);
        }
        msgPushService.save(msgPush);
        return renderResult("true", "保存消息成功！");
    }

    @RequiresPermissions("sys:msgPush:edit")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(MsgPush msgPush) {
        // Deletes whatever get resolved; when the request has no id, that is a new, empty MsgPush.
        msgPushService.delete(msgPush);
        return renderResult("true", "删除消息成功！");
    }

}
