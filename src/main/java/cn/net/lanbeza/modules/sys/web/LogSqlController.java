/*
 * Serves the pages for logged SQL statements, registered only when miniService.enabled is false or
 * absent. list sets a default seven-day window and listData returns the paged records. form reads
 * the table name out of the logged SQL, and when that table appears in the configured
 * sys.log.sql.backupTableNames list it also loads the table's columns so the view can show its
 * history. listBackupData passes all request parameters as a map to findBackupPage.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mybatis.interceptor.SQLHelper;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.gen.dao.GenDataBaseDictDao;
import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;
import cn.net.lanbeza.modules.sys.entity.LogSql;
import cn.net.lanbeza.modules.sys.service.LogSqlService;

import java.util.Date;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/logSql")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class LogSqlController extends BaseController {

	@Autowired
	private LogSqlService logSqlService;
	@Autowired
	private GenDataBaseDictDao genDataBaseDictDao;

	/**
	 * Spring runs this before each handler, so the LogSql argument is the record loaded or created
	 * by id, with request parameters bound onto it.
	 */
	@ModelAttribute
	public LogSql get(String id, boolean isNewRecord) {
		return logSqlService.get(id, isNewRecord);
	}

	@RequiresPermissions("sys:logSql:view")
	@RequestMapping(value = {"list", ""})
	public String list(LogSql logSql, Model model) {
		// With no dates given, the window runs from six days ago up to now.
		if (logSql.getBeginCreateDate() == null){
			logSql.setBeginCreateDate(DateUtils.addDays(new Date(), -6));//过去6天
		}
		if (logSql.getEndCreateDate() == null){
			logSql.setEndCreateDate(new Date());//今天
		}
		model.addAttribute("logSql", logSql);
		return "modules/sys/logSqlList";
	}

	@RequiresPermissions("sys:logSql:view")
    @ResponseBody
    @RequestMapping(value = "listData")
    public Page<LogSql> listData(LogSql logSql, HttpServletRequest request, HttpServletResponse response, Model model) {
        return logSqlService.findPage(new Page<LogSql>(request, response), logSql);
    }

	@RequiresPermissions("sys:logSql:view")
	@RequestMapping(value = "form")
	public String form(LogSql logSql, Model model) {
		model.addAttribute("logSql", logSql);

		// CR, LF and tab are turned into spaces so the table name can be read from SQL that spans
		// several lines; a log without SQL (or an unknown id) has no table.
		String tableName = SQLHelper.getTableName(StringUtils.defaultString(logSql.getExecuteSql()).replaceAll("\r|\n|\t"," "));
		// The property is a comma-separated list split without trimming, so a space after a comma
		// becomes part of the next name.
		String[] backupTableNames = Global.getProperty("sys.log.sql.backupTableNames","").split(",");
		// A table name is needed, and it must match a configured backup table ignoring case,
		// before any columns are loaded.
		if(StringUtils.isNotBlank(tableName) && StringUtils.inStringIgnoreCase(tableName, backupTableNames)) {
			GenTable genTable = new GenTable();
			genTable.setTableName(tableName);
			// Columns are read from the database dictionary for that table name, and the view gets
			// both the name and the list.
			List<GenTableColumn> tableColumnList = genDataBaseDictDao.findTableColumnList(genTable);
			model.addAttribute("tableName", tableName);
			model.addAttribute("tableColumnList", tableColumnList);
		}

		return "modules/sys/logSqlForm";
	}

	@RequiresPermissions("sys:logSql:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(LogSql logSql) {
		StringBuilder message = new StringBuilder();
		// When validation fails nothing is saved and the messages are returned with result
		// "false".
		if (!beanValidator(message, logSql)) {
			return renderResult("false", message);
		}
		//新增或编辑保存
		logSqlService.save(logSql);
		return renderResult("true", "保存日志成功！");
	}

	@RequiresPermissions("sys:logSql:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(LogSql logSql) {
		// The record deleted is the one get loaded for the bound id.
		logSqlService.delete(logSql);
		return renderResult("true", "删除日志成功！");
	}

	/**
	 * 业务表历史查询
	 */
	@RequiresPermissions("sys:logSql:view")
	@ResponseBody
	@RequestMapping(value = "listBackupData")
	public Page<Map<String,Object>> listBackupData(@RequestParam Map<String,Object> formData, HttpServletRequest request, HttpServletResponse response, Model model) {
		// The map holds every request parameter, paging ones included, because @RequestParam on a
		// Map collects them all.
		return logSqlService.findBackupPage(new Page(request, response), formData);
	}

}
