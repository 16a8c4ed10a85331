/*
 * Manages "physical entity" table definitions (FormTable and its FormTableColumn list) through
 * FormTableService. It also reads the live database schema through the gen module's
 * GenTableService and GenDataBaseDictDao. As with the category controller, the @ModelAttribute get
 * preloads the FormTable named by the request's tableName before each handler binds onto it.
 * Handlers return JSP view names, paged JSON, renderResult strings or plain maps. The getTables
 * and getDbTables endpoints feed tree widgets, one from stored definitions and the other from the
 * database itself. syncToDb turns any failure into an error result that carries the stack trace.
 */
package cn.net.lanbeza.modules.form.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.Exceptions;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.form.dao.FormTableColumnDao;
import cn.net.lanbeza.modules.form.entity.FormTable;
import cn.net.lanbeza.modules.form.entity.FormTableColumn;
import cn.net.lanbeza.modules.form.service.FormTableService;
import cn.net.lanbeza.modules.gen.dao.GenDataBaseDictDao;
import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;
import cn.net.lanbeza.modules.gen.service.GenTableService;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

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
 * 物理实体表Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/form/formTable")
public class FormTableController extends BaseController {

	/**
	 * Holds stored table definitions and runs the save, delete and sync operations against them.
	 */
	@Autowired
	private FormTableService formTableService;
	/**
	 * Used only to list the tables present in the database.
	 */
	@Autowired
	private GenTableService genTableService;
	/**
	 * Reads the column list of a live database table.
	 */
	@Autowired
	private GenDataBaseDictDao genDataBaseDictDao;
	/**
	 * Looks up a stored column definition when a database column has no comment of its own.
	 */
	@Autowired
	private FormTableColumnDao formTableColumnDao;
	
	/**
	 * A missing isNewRecord binds as false. The returned FormTable is the object that each
	 * handler's FormTable argument is bound onto.
	 */
	@ModelAttribute
	public FormTable get(String tableName, boolean isNewRecord) {
		return formTableService.get(tableName, isNewRecord);
	}
	
	/**
	 * Table List Index
	 */
	@RequiresPermissions("form:formTable:view")
	@RequestMapping(value = {"list", ""})
	public String list(FormTable formTable, Model model) {
		model.addAttribute("formTable", formTable);
		return "modules/form/formTableList";
	}
	
	/**
	 * Table List Page Data
	 */
	@RequiresPermissions("form:formTable:view")
	@ResponseBody
	@RequestMapping(value = "listData")
    public Page<FormTable> listData(FormTable formTable, HttpServletRequest request, HttpServletResponse response, Model model) {
        return formTableService.findPage(new Page<FormTable>(request, response), formTable);
    }

	/**
	 *  Edit Or Add Form
	 */
	@RequiresPermissions("form:formTable:view")
	@RequestMapping(value = "form")
	public String form(FormTable formTable, Model model) {
		//检查物理实体是否存在Table
		boolean tableIsExist = false;
		// For an existing name, the page is told whether the table already exists, through the
		// service's check. A new definition instead gets the default option TablePk = "id".
		if(StringUtils.isNotBlank(formTable.getTableName())){
			tableIsExist = formTableService.checkTableIsExist(formTable);
		}else{
			Map<String, Object> map = Maps.newHashMap();
			map.put("TablePk", "id");
			formTable.setOptionMap(map); //Default
		}
		model.addAttribute("tableIsExist", tableIsExist); //返回给页面
		model.addAttribute("formTable", formTable); //返回给页面
		return "modules/form/formTableForm";
	}

	/**
	 * Save Table
	 * //Ajax 提交
	 */
	@RequiresPermissions("form:formTable:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public Map<String,Object> save(FormTable formTable) {
		Map<String, Object> resMap = Maps.newHashMap();
		// A blank isWaitSync is set to "0" before validation runs.
		if(StringUtils.isBlank(formTable.getIsWaitSync())){
			formTable.setIsWaitSync("0");
		}
		StringBuilder message = new StringBuilder();
		// On a validation failure, the map carries result "false" and the collected messages, and
		// the save is skipped.
		if (!beanValidator(message, formTable)){
			resMap.put("result", "false");
			resMap.put("message", message);
			return resMap;
		}
		formTableService.save(formTable); 

		//保存返回
		String msg = "保存实体成功！";
		// The success text depends only on whether isSyncToDb is "1".
		if("1".equals(formTable.getIsSyncToDb())) {
			msg = "保存并同步到库成功！";
		}
		resMap.put("result", "true");
		resMap.put("message", msg);
		// The response includes the formTable object as it stands after the service save.
		resMap.put("formTable", formTable);
		return resMap;
	}

	/**
	 * Delete Table
	 */
	@RequiresPermissions("form:formTable:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(FormTable formTable) {
		//先判断是否被FormEntity引用
		if(formTableService.checkFormEntityByTableName(formTable)) {
			// The delete is blocked while checkFormEntityByTableName reports that the table is
			// referenced.
			return renderResult("false", "该物理实体已被引用，不能删除！");
		}
		formTableService.delete(formTable);
		return renderResult("true", "删除实体成功！");
	}
	
	/**
	 * TableName Is Exist
	 */
	@RequiresPermissions("user")
	@ResponseBody 
	@RequestMapping(value = "checkTableName")
	public String checkTableNameNoPrefix(String oldVal, String tableNameNoPrefix, String tableNamePrefix) {
		// Returns "true" when the name is free to use. An unchanged name (equal to oldVal) passes
		// without a lookup. Otherwise the name is free only if no definition exists under prefix
		// plus name, so prefix "t_" and name "order" look up "t_order". A null name returns
		// "false".
		if (tableNameNoPrefix !=null && tableNameNoPrefix.equals(oldVal)) {
			return "true";
		}else if(tableNameNoPrefix !=null && formTableService.get(tableNamePrefix+tableNameNoPrefix) == null) { //不存在
			return "true";
		}
		return "false";
	}
	
	/**
	 * TreeData For CheckBoxTree
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "getTables")
	public List<Map<String, Object>> getTables(String tableName) {
		List<Map<String, Object>> mapList = Lists.newArrayList();
		if(StringUtils.isNotBlank(tableName)) { //字段
			// With a tableName, this lists that definition's columns, and an unknown table yields
			// an empty list. Without one, it lists every stored table. Labels take the form
			// "name(comment)".
			FormTable t = formTableService.get(tableName);
			if(t != null) { //存在
				for(FormTableColumn c : t.getFormTableColumnList()) {
					Map<String, Object> map = Maps.newHashMap();
					map.put("id", c.getColumnName());
					map.put("name", c.getColumnName()+"("+c.getColumnComment()+")");
					mapList.add(map);
				}
			}
		}else { //表
			for(FormTable t : formTableService.findAllList(new FormTable())) {
				Map<String, Object> map = Maps.newHashMap();
				map.put("id", t.getTableName());
				map.put("name", t.getTableName()+"("+t.getTableComment()+")");
				mapList.add(map);
			}
		}
		return mapList;
	}
	
	/**
	 * Get DbTables For Import
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "getDbTables")
	public List<Map<String, Object>> getDbTables(String tableName) {
		List<Map<String, Object>> mapList = Lists.newArrayList();
		// A blank name lists the tables in the live database, labelled "table : comment", or just
		// the table name when there is no comment. A given name lists that table's columns
		// instead.
		if(StringUtils.isBlank(tableName)) { //表
			List<GenTable> tableList = genTableService.findTableListFromDb(new GenTable());
			for(GenTable gt : tableList) {
				Map<String, Object> map = Maps.newHashMap();
				map.put("id", gt.getTableName());
				String comment = StringUtils.isNotBlank(gt.getComments())? " : "+gt.getComments() : "";
				map.put("name", gt.getTableName()+comment); 
				mapList.add(map);
			}
		}else { //字段
			GenTable genTable = new GenTable();
			genTable.setTableName(tableName);
			List<GenTableColumn> genTbColumnList = genDataBaseDictDao.findTableColumnList(genTable);
			for(GenTableColumn gtc : genTbColumnList) {
				Map<String, Object> map = Maps.newHashMap();
				map.put("id", gtc.getColumnName());
				String columnComment = gtc.getComments();
				//判断是否有注释，如果有注释，就用，否则查询formTable字段是否已经编写过
				if(StringUtils.isBlank(columnComment)) {
					FormTableColumn searchFtc = new FormTableColumn();
					searchFtc.setTableName(tableName);
					searchFtc.setColumnName(gtc.getColumnName());
					FormTableColumn ftc = formTableColumnDao.getFormTableColumn(searchFtc);
					if(ftc != null) {
						columnComment = ftc.getColumnComment();
					}
				}
				String comment = StringUtils.isNotBlank(columnComment)? " : "+columnComment : "";
				map.put("name", gtc.getColumnName()+comment); //name: col : comment
				mapList.add(map);
			}
		}
		return mapList;
	}

	/**
	 * Sync Table In DataBase
	 */
	@RequiresPermissions("form:formTable:edit")
	@ResponseBody
	@RequestMapping(value = "syncToDb")
	public String syncToDb(FormTable formTable) {
		// Any exception is logged, and the client receives the failure with the HTML-escaped stack
		// trace in place of a thrown error.
		try {
			formTableService.syncToDb(formTable);
			return renderResult("true", "同步成功！");
		} catch (Exception e) {
			logger.error("同步"+formTable.getTableName()+"表失败！", e);
			return renderResult("false", "posfull:同步失败："+StringUtils.toHtml(Exceptions.getStackTraceAsString(e)));
		}		
	}
	
	/**
	 *  Initialize Import Data
	 */
	@RequiresPermissions("form:formTable:view")
	@RequestMapping(value = "initImport")
	public String initImport(FormTable formTable, Model model) {
		//获取Db表
		List<GenTable> tableList = genTableService.findTableListFromDb(new GenTable());
		// The import page receives the database table list alongside the bound formTable.
		model.addAttribute("formTable", formTable);
		model.addAttribute("tableList", tableList);
		return "modules/form/formTableImport";
	}
	
	/**
	 * find TableColumn List
	 */
	@RequiresPermissions("form:formTable:edit")
	@ResponseBody
	@RequestMapping(value = "findTableColumnList")
	public Map<String, Object> findTableColumnList(FormTable formTable) {
		// Returns the service's map unchanged.
		return formTableService.findTableColumnList(formTable);
	}
	
	/**
	 * 判断是否已经存在该实体数据
	 */
	@ResponseBody
	@RequestMapping(value = "checkTbNameIsExist")
	public String checkTbNameIsExist(FormTable formTable) {
		// Returns "0" when findList matches any definition and "1" when it matches none, the
		// reverse of the true/false meaning used by checkTableName.
		List<FormTable> list = formTableService.findList(formTable);
		if(list!=null && list.size()>0){
			return "0";
		}
		return "1";
	}
	
	/**
	 * get TableColumn Info
	 */
	@ResponseBody
	@RequestMapping(value = "getFormTableColumn")
	public FormTableColumn getFormTableColumn(FormTableColumn formTableColumn) {
		return formTableService.getFormTableColumn(formTableColumn);
	}
}
