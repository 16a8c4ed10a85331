/*
 * Serves the system access-log pages and an exception ("bug") view, and is registered only when
 * miniService.enabled is false or absent. The list pages only set default filter dates and render,
 * while the listData endpoints return Page JSON for the grids. get binds each request onto a Log
 * loaded or created by id. cleanUpLog hands deletion to the service and relays its result and
 * message.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.BugState;
import cn.net.lanbeza.modules.sys.entity.Log;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.LogService;

import java.util.Date;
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
 * 日志Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/log")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class LogController extends BaseController {

	@Autowired
	private LogService logService;

	/**
	 * Spring runs this before each handler, so the Log argument is the loaded record with request
	 * parameters bound onto it.
	 */
	@ModelAttribute
	public Log get(String id, boolean isNewRecord) {
		return logService.get(id, isNewRecord);
	}

	@RequiresPermissions("sys:log:view")
	@RequestMapping(value = {"list", ""})
	public String list(Log sysLog, Model model) {
		// With neither date given, the range runs from six days ago to now, which is seven
		// calendar days counting today.
		if (sysLog.getBeginDate() == null){
			sysLog.setBeginDate(DateUtils.addDays(new Date(), -6));//过去6天
		}
		if (sysLog.getEndDate() == null){
			sysLog.setEndDate(new Date());//今天
		}
		model.addAttribute("sysLog", sysLog);
		return "modules/sys/logList";
	}

	@RequiresPermissions("sys:log:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<Log> listData(Log log, HttpServletRequest request, HttpServletResponse response, Model model) {
		// createBy is created when missing so that the user code can be set. The code is read from
		// the raw "createBy.userCode" parameter, which overwrites any bound value and is null when
		// the parameter is absent.
		if (log.getCreateBy()==null){
			log.setCreateBy(new User());
		}
		log.getCreateBy().setUserCode(request.getParameter("createBy.userCode"));
        return logService.findPage(new Page<Log>(request, response), log);
    }

	@RequiresPermissions("sys:log:view")
	@RequestMapping(value = "form")
	public String form(Log sysLog, Model model) {
		model.addAttribute("sysLog", sysLog);
		return "modules/sys/logForm";
	}

	/**
	 * 日志分页查询
	 */
	@RequiresPermissions("sys:log:view")
	@RequestMapping(value = "visitedMonth")
	public String visitedMonth(Log log, HttpServletRequest request, HttpServletResponse response, Model model) {

		// Renders the same view as list, but with a page already queried and put in the model.
		Page<Log> page = logService.findPage(new Page<Log>(request, response), log);
		model.addAttribute("page", page);
		return "modules/sys/logList";
	}

	/**
	 * Bug列表
	 */
	@RequiresPermissions("sys:bugState:view")
	@RequestMapping(value = "bugStateList")
	public String bugStateList(BugState bugState, Model model) {

		// The bug list always queries with exception set to "1", whatever the request sent.
		bugState.setException("1");
		if (bugState.getBeginDate() == null) {
			bugState.setBeginDate(DateUtils.addDays(new Date(), -6));//过去6天
		}
		if (bugState.getEndDate() == null) {
			bugState.setEndDate(new Date());//今天
		}
		model.addAttribute("bugState", bugState);
		return "modules/sys/bugStateList";
	}


	/**
	 * Bug列表数据
	 */
	@RequiresPermissions("sys:bugState:view")
	@ResponseBody
	@RequestMapping(value = "listDataBug")
	public Page<BugState> listDataBug(BugState bugState, HttpServletRequest request, HttpServletResponse response, Model model) {
		// Paging and filtering are both left to findBugPage, using the bound BugState.
		return logService.findBugPage(new Page(request, response), bugState);
	}

	/**
	 * 日志管理-日志清理
	 */
	@RequiresPermissions("sys:log:edit")
	@ResponseBody
	@RequestMapping(value = "cleanUpLog")
	public String cleanUpLog(Log log) {
		// The service's map must hold "result" and "msg"; a missing key is passed to renderResult
		// as null.
		Map<String, String> result = logService.deleteLog(log);
		return renderResult(result.get("result"), result.get("msg"));
	}
}
