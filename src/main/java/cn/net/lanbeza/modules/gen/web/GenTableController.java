/*
 * Serves the code-generator pages that manage business table definitions, and is registered only
 * when the miniService.enabled property is false or absent. Before each handler, get loads the
 * stored table by tableName (or makes a new one), and Spring binds the request fields onto it.
 * form merges that entity with the live database schema and fills in default package and module
 * names. save checks the column flags, persists the table and can then compile or generate code.
 * All reads and writes go through GenTableService.
 */
package cn.net.lanbeza.modules.gen.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;
import cn.net.lanbeza.modules.gen.service.GenTableService;
import cn.net.lanbeza.modules.gen.util.GenUtils;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.List;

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
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 业务表Controller（微服务未启用时加载）
 */

@Controller
@RequestMapping(value = "${adminPath}/gen/genTable")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class GenTableController extends BaseController {

	@Autowired
	private GenTableService genTableService;

	/**
	 * 根据表名获取业务表，不存在时返回新对象
	 * 
	 * @param tableName
	 * @return
	 */
	@ModelAttribute
	public GenTable get(String tableName) {
		// Spring calls this model attribute before every handler, so the object handlers receive
		// is the stored record with request fields bound over it.
		GenTable entity = null;
		if (StringUtils.isNotBlank(tableName)) {
			entity = genTableService.get(tableName);
		}
		// A blank name or an unknown table both yield an empty GenTable, so handlers never receive
		// null.
		if (entity == null) {
			entity = new GenTable();
		}
		return entity;
	}

	/**
	 * 表列表页面
	 * 
	 * @param genTable
	 * @param model
	 * @return
	 */
	@RequiresPermissions("gen:genTable:view")
	@RequestMapping(value = {"list", ""})
	public String list(GenTable genTable, Model model) {
		return "modules/gen/genTableList";
	}

	/**
	 * 分页查询表信息，非超级管理员只查询本人创建的表
	 * 
	 * @param genTable
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequiresPermissions("gen:genTable:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<GenTable> listData(GenTable genTable, HttpServletRequest request, HttpServletResponse response, Model model) {
		User user = UserUtils.getUser();
		// Non-super-admins get the creator as a filter, so the page lists only tables they
		// created.
		if (!user.isSuperAdmin()) {
			genTable.setCreateBy(user);
		}
		return genTableService.findPage(new Page<GenTable>(request, response), genTable);
	}

	/**
	 * 表编辑表单
	 * 
	 * @param genTable
	 * @param model
	 * @return
	 */
	@RequiresPermissions("gen:genTable:view")
	@RequestMapping(value = "form")
	public String form(GenTable genTable, String dataSourceName, Model model) {
		// The new-record state is captured before getTableFromDb replaces genTable, because the
		// returned object may not carry it.
		boolean isNewRecord = genTable.getIsNewRecord();
		// 如果是新增表判断表名是否重复
		if (genTable.getIsNewRecord() && StringUtils.isNotBlank(genTable.getTableName())
				&& !genTableService.checkTableName(genTable.getTableName())) {
			addMessage(model, "下一步失败！" + genTable.getTableName() + " 表已经添加！");
			// Clearing the name after a duplicate hit keeps the form from resubmitting the same
			// table.
			genTable.setTableName("");
		} else {
			genTable = genTableService.getTableFromDb(genTable);
			// The flag is put back only when it was true; an existing record keeps whatever
			// getTableFromDb set.
			if (isNewRecord) {
				genTable.setIsNewRecord(isNewRecord);
			}
		}
		model.addAttribute("genTable", genTable);
		model.addAttribute("config", GenUtils.getConfig());
		// 默认设置包名
		if (StringUtils.isBlank(genTable.getPackageName())) {
			String defaultPackageName = Global.getConfig("gen.defaultPackageName");
			if (StringUtils.isNotBlank(defaultPackageName)) {
				genTable.setPackageName(defaultPackageName);
			} else {
				genTable.setPackageName("cn.net.lanbeza.modules");
			}
		}
		if (StringUtils.isBlank(genTable.getModuleName())) {
			// The module defaults to the table-name prefix, so a table named sys_user gets module
			// sys.
			genTable.setModuleName(StringUtils.substringBefore(genTable.getTableName(), "_"));
		}

		// An empty GenTable is used only as a filter, passing the chosen data source through its
		// option map.
		GenTable where = new GenTable();
		where.getOptionMap().put("dataSourceName", dataSourceName);
		// 获取所有数据库表
		List<GenTable> tableList = genTableService.findTableListFromDb(where);
		model.addAttribute("tableList", tableList);
		return "modules/gen/genTableForm";
	}

	/**
	 * 保存生成表数据
	 * 
	 * @param genTable
	 * @param model
	 * @param redirectAttributes
	 * @return
	 */
	@RequiresPermissions("gen:genTable:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(GenTable genTable, Model model, RedirectAttributes redirectAttributes) {
		StringBuilder message = new StringBuilder();
		if (!beanValidator(message, genTable)) {
			return renderResult("false", message.toString());
		}
		// 列验证
		boolean existsPk = false;
		boolean existsNull = false;
		boolean existsInsert = false;
		boolean existsUpdate = false;
		boolean existsList = false;
		boolean existsQuery = false;
		// Each flag is true once any single column has it set to "1", so the check does not
		// require every column to set every flag.
		for (GenTableColumn c : genTable.getColumnList()) {
			if ("1".equals(c.getIsPk())) {
				existsPk = true;
			}
			if ("1".equals(c.getIsNull())) {
				existsNull = true;
			}
			if ("1".equals(c.getIsInsert())) {
				existsInsert = true;
			}
			if ("1".equals(c.getIsUpdate())) {
				existsUpdate = true;
			}
			if ("1".equals(c.getIsList())) {
				existsList = true;
			}
			if ("1".equals(c.getIsQuery())) {
				existsQuery = true;
			}
		}
		// Saving needs all six flags present somewhere in the column list; if even one is missing,
		// nothing is saved.
		if (existsPk && existsNull && existsInsert && existsUpdate && existsList && existsQuery) {
			genTableService.save(genTable);
			String msg = "保存表'" + genTable.getTableName() + "'成功";
			// 编译或生成代码
			if (StringUtils.inString(genTable.getFlag(), "1", "2")) {
				String result = genTableService.generateCode(genTable);
				String flagMsg = "1".equals(genTable.getFlag()) ? "编译" : "生成";
				// The posfull: prefix and the generator output replace the plain success message.
				msg = "posfull:" + flagMsg + "'" + genTable.getTableName() + "'成功: <br/>" + result;
			}
			return renderResult("true", msg);
		} else {
			return renderResult("false", "每一列复选按钮必须选择一项！");
		}

	}

	/**
	 * 删除表数据
	 * 
	 * @param genTable
	 * @param redirectAttributes
	 * @return
	 */
	@RequiresPermissions("gen:genTable:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(GenTable genTable, RedirectAttributes redirectAttributes) {
		genTableService.delete(genTable);
		return renderResult("true", "删除表成功");
	}

}
