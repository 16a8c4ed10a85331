/*
 * Serves the admin pages and JSON endpoints for server monitoring logs under
 * ${adminPath}/state/stateServerLog. The controller is registered only when miniService.enabled is
 * "false" or unset. View handlers return template names, while listData, save, delete,
 * getMonitorInfo and updateServerConfig write their result directly as the response body. Every
 * handler requires a Shiro permission: view for reading and edit for changes. Persistence, monitor
 * values and config saving are delegated to StateServerLogService, and the @ModelAttribute method
 * supplies the StateServerLog bound into each handler.
 */
package cn.net.lanbeza.modules.state.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.state.entity.StateServerLog;
import cn.net.lanbeza.modules.state.service.StateServerLogService;
import cn.net.lanbeza.modules.sys.entity.Config;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;

import java.net.UnknownHostException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.hyperic.sigar.SigarException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "${adminPath}/state/stateServerLog")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class StateServerLogController extends BaseController {

    @Autowired
    private StateServerLogService stateServerLogService;

    /**
     * 获取信息
     * @param id
     * @param isNewRecord
     * @return
     */
    @ModelAttribute
    public StateServerLog get(String id,boolean isNewRecord) {
        // This runs before every handler in this controller, loading the entity from the id and
        // isNewRecord request parameters; request fields are then bound onto it.
        return stateServerLogService.get(id,isNewRecord);
    }

    @RequiresPermissions("state:stateServerLog:view")
    @RequestMapping(value = {"list", ""})
    public String list(StateServerLog stateServerLog, Model model) {
        model.addAttribute("stateServerLog", stateServerLog);
        // The list page renders without rows; the rows are fetched separately through listData.
        return "modules/state/stateServerLogList";
    }

    @RequiresPermissions("state:stateServerLog:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<StateServerLog> listData(StateServerLog stateServerLog, HttpServletRequest request,  HttpServletResponse response, Model model) {
        // The Page is built from the request and response, so paging parameters come from the
        // request.
        return stateServerLogService.findPage(new Page<StateServerLog>(request, response), stateServerLog);
    }

    @RequiresPermissions("state:stateServerLog:view")
    @RequestMapping(value = "form")
    public String form(StateServerLog stateServerLog, Model model) {
        model.addAttribute("stateServerLog", stateServerLog);
        return "modules/state/stateServerLogForm";
    }

    @RequiresPermissions("state:stateServerLog:edit")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(StateServerLog stateServerLog) {
        StringBuilder message = new StringBuilder();
        // beanValidator appends validation messages to message; on failure nothing is saved and
        // those messages are returned with "false".
        if (!beanValidator(message, stateServerLog)){
            return renderResult("false", message);
        }
        stateServerLogService.save(stateServerLog);
        return renderResult("true", "保存服务器监控日志成功！");
    }

    @RequiresPermissions("state:stateServerLog:edit")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(StateServerLog stateServerLog) {
        // The entity deleted is the one loaded by the @ModelAttribute method for the request's id.
        stateServerLogService.delete(stateServerLog);
        return renderResult("true", "删除服务器监控日志成功！");
    }

    /**
     * 监控配置
     * @param model
     * @return
     */
    @RequiresPermissions("state:stateServerLog:view")
    @RequestMapping(value = "monitorConfigList")
    public String monitorConfigList(Model model, HttpServletRequest request) throws SigarException, UnknownHostException{
        //获取监控峰值
        model.addAttribute("montiors",stateServerLogService.getMontiorValue("sys.state.warning.peak"));
        //获取报警号码配置
        model.addAttribute("phones",configValue("sys.state.warning.mobile"));
        //获取报警邮件配置
        model.addAttribute("emails",configValue("sys.state.warning.email"));
        //获取监控信息
        model.addAttribute("maps",stateServerLogService.getMontiorInfo(request));
        // The template receives the thresholds under the key "montiors" as spelled, the phone and
        // email settings, and a current monitor snapshot under "maps".
        return "modules/state/monitorConfigList";
    }

    public static String configValue(String key){
        String value = Global.getConfig(key);
        // A stored "无" means unset and becomes an empty string; any other value, including null,
        // is returned unchanged.
        if ("无".equals(value)){
            value = "";
        }
        return value;
    }

    /**
     * 异步获取监控信息
     * @return
     * @throws SigarException
     * @throws UnknownHostException
     */
    @RequiresPermissions("state:stateServerLog:view")
    @ResponseBody
    @RequestMapping(value = "getMonitorInfo")
    public Map<String,Object> getMonitorInfo(HttpServletRequest request) throws SigarException, UnknownHostException{
        //获取监控信息
        Map<String,Object> maps = stateServerLogService.getMontiorInfo(request);
        // This is the same map that monitorConfigList puts under "maps", returned here as the
        // response body.
        return maps;
    }

    /**
     * 更新服务器监控配置信息
     * @param config
     * @return
     */
    @RequiresPermissions("state:stateServerLog:edit")
    @ResponseBody
    @RequestMapping(value = "updateServerConfig")
    public String updateServerConfig(Config config){
        String result = stateServerLogService.saveConfig(config);
        // Only "T" counts as success; any other result, including null, gives the failure response
        // and leaves the ConfigUtils cache untouched.
        if ("T".equals(result)){
            // 清除缓存
            ConfigUtils.clearCache();
            return renderResult("true", "修改成功！");
        }
        return renderResult("false", "修改失败！");
    }
}
