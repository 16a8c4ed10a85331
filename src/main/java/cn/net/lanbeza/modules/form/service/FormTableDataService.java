/*
 * Works with the physical database table behind a FormTable: it can page through rows, delete rows
 * by id, export an import template, and import spreadsheet rows. FormTableService resolves table
 * metadata by name, and before deleting, exporting or importing it checks that the physical table
 * exists. SQL is assembled with the MyBatis SQL builder and run through a JdbcTemplate created on
 * the injected DataSource. The import converts each cell according to its column type, inserts
 * rows one at a time, and gathers HTML-escaped success and failure messages, throwing if any row
 * failed.
 */
package cn.net.lanbeza.modules.form.service;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.mybatis.interceptor.SQLHelper;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.BaseService;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.Exceptions;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.ObjectUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.utils.excel.ExcelExport;
import cn.net.lanbeza.common.utils.excel.ExcelImport;
import cn.net.lanbeza.modules.form.entity.FormTable;
import cn.net.lanbeza.modules.form.entity.FormTableColumn;

import com.beust.jcommander.internal.Maps;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.ibatis.jdbc.SQL;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

/**
 * 表单数据Service
 */
@Service
@Transactional(readOnly = true)
public class FormTableDataService extends BaseService {

	@Autowired
	private FormTableService formTableService;
	@Autowired
	private DataSource dataSource;

	/**
	 * formData must hold "tableName" and may hold an "id" filter, a "status" filter and a
	 * MethodCallback under "callback". The page is filled in place and returned, and it comes back
	 * unchanged when the name is blank or no table metadata is found.
	 */
	public Page<Map<String, Object>> findPage(Page<Map<String, Object>> page,
			Map<String, Object> formData) {

		// 获取表单表名。
		String tableName = (String) formData.get("tableName");

		// 表名为空
		if (StringUtils.isBlank(tableName)) {
			return page;
		}

		FormTable formTable = formTableService.get(tableName);
		if (formTable != null) {

			// 将page参数传递到formData中
			formData.put("page", page);

			// 参数
			List<Object> args = Lists.newArrayList();

			// 组装SQL语句
			SQL sql = new SQL();
			// The table name comes from the resolved metadata rather than from formData.
			sql.SELECT("*").FROM(formTable.getTableName());
			
			// 检索Id字段
			String id = (String) formData.get("id");
			if (StringUtils.isNotBlank(id)) {
				sql.WHERE("id=?");
				args.add(id);
			}
			
			// 检索status字段
			String status = (String) formData.get("status");
			if (StringUtils.isNotBlank(status)) {
				sql.WHERE("status=?");
				args.add(status);
			}

			// 回调函数，用于调整查询条件
			Object callback = formData.get("callback");
			// The callback runs before the SQL becomes a string, so any conditions it adds apply
			// to both the count query and the page query.
			if (callback != null && (callback instanceof MethodCallback)) {
				((MethodCallback) callback).execute(sql);
			}

			// 使用 JdbcTemplate 获取参数和数据
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

			// 获取总数量
			String oriSql = sql.toString();
			// Wrapping the original query as a subquery counts the rows under the same WHERE
			// clause and the same bound args. The quoted alias keeps the key "cnt" in that exact
			// case.
			String countSql = "select count(1) \"cnt\" from (" + oriSql + ") tmp_count";
			logger.debug("Count SQL : {}", StringUtils.replace(countSql, "\n", " "));
			List<Map<String, Object>> countList = jdbcTemplate.queryForList(countSql, args.toArray());
			if (countList.size() > 0) {
				page.setCount(ObjectUtils.toLong(countList.get(0).get("cnt")));
			}
			// This logs the number of rows the count query returned, which is normally 1, not the
			// total.
			logger.debug("Count Total: {}", countList.size());

			// 获取列表数据
			String pageSql = SQLHelper.generatePageSql(oriSql, page);
			logger.debug("Page SQL   : {}", StringUtils.replace(pageSql, "\n", " "));
			// The same args array is reused because the paged SQL is generated from the same query
			// text.
			page.setList(jdbcTemplate.queryForList(pageSql, args.toArray()));
			logger.debug("Page Total : {}", page.getList().size());
			
			// 转为字段名不区分大小写的Map
			List<Map<String, Object>> list = Lists.newArrayList();
			for (Map<String, Object> map : page.getList()) {
				// Wrapping each row lets callers read a column as "ID" or "id" no matter how the
				// driver cases the names.
				list.add(new CaseInsensitiveMap(map));
			}
			page.setList(list);

		}

		return page;
	}

	/**
	 * ids is a comma-separated list: "a,b,c" yields "id in (?,?,?)" with a, b and c bound in
	 * order. A blank ids value throws before any database work.
	 */
	@Transactional(readOnly = false)
	public void delete(FormTable formTable, String ids) {
		
		if (StringUtils.isBlank(ids)) {
			throw new ServiceException("请选择你要删除的数据！");
		}
		
		// 如果参数有表单表名，则校验物理表是否存在。
		if (StringUtils.isNotBlank(formTable.getTableName())) {
			// The argument is replaced by the stored metadata, so the later code uses the saved
			// table name and columns.
			formTable = formTableService.get(formTable.getTableName());
			if (!formTableService.checkTableIsExist(formTable)) {
				throw new ServiceException("物理表不存在。");
			}
		}
		
		// 真实删除，务必谨慎。
		Object idArray[] = StringUtils.split(ids, ",");
		SQL sql = new SQL();
		sql.DELETE_FROM(formTable.getTableName());
		String quest[] = new String[idArray.length];
		// One placeholder per id keeps the values bound rather than concatenated.
		for(int i=0; i<idArray.length; i++) {
			quest[i] = "?";
		}
		sql.WHERE("id in (" + StringUtils.join(quest, ",") + ")");
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		String deleteSql = sql.toString();
		logger.debug("SQL  : {}", StringUtils.replace(deleteSql, "\n", " "));
		logger.debug("Param: {}", ids);
		jdbcTemplate.update(deleteSql, idArray);
		
	}

	public void downloadTemplate(FormTable formTable, HttpServletResponse response) {
		
		// 如果参数有表单表名，则校验物理表是否存在。
		if (StringUtils.isNotBlank(formTable.getTableName())) {
			formTable = formTableService.get(formTable.getTableName());
			if (!formTableService.checkTableIsExist(formTable)) {
				throw new ServiceException("物理表不存在。");
			}
		}
		
		// 获取列表
		List<String> headerList = Lists.newArrayList();
		// A column whose option isNotShowImportTpl is "1" is left out of the template.
		for (FormTableColumn column : formTable.getFormTableColumnList()) {
			if ("1".equals(column.getOptionMap().get("isNotShowImportTpl"))) {
				continue;
			}
			// Each header cell holds the column comment, then the name, type and size on separate
			// lines. A null size is written as an empty string.
			headerList.add(column.getColumnComment() + "**字段："
					+ column.getColumnName() + "\n类型："
					+ column.getColumnType() + "\n大小："
					+ StringUtils.defaultString(column.getColumnSize()));
		}
		
		try {
			// 导出导入模板
			ExcelExport ee = new ExcelExport(formTable.getTableComment(), headerList);
			// Both the sheet title and the file name come from the table comment.
			ee.write(response, formTable.getTableComment() + ".xlsx");
		} catch (IOException e) {
			throw Exceptions.unchecked(e);
		}
		
	}
	
	/**
	 * 导入数据
	 */
	@Transactional(readOnly = false)
	public String importData(FormTable formTable, MultipartFile file, MethodCallback callback) {
	
		// The callback is invoked for every row after the default fields are added.
		if (file == null){
			throw new ServiceException("请选择导入的数据文件！");
		}
		
		// 如果参数有表单表名，则校验物理表是否存在。
		if (StringUtils.isNotBlank(formTable.getTableName())) {
			formTable = formTableService.get(formTable.getTableName());
			if (!formTableService.checkTableIsExist(formTable)) {
				throw new ServiceException("物理表不存在。");
			}
		}
		
		int successNum = 0; int failureNum = 0;
		StringBuilder successMsg = new StringBuilder();
		StringBuilder failureMsg = new StringBuilder();
		try{
			
			ExcelImport ei = new ExcelImport(file, 1, 0);
			
			// 获取 Header
			Map<Integer, String> header = Maps.newHashMap();
			// The header is the row just before the first data row.
			Row headerRow = ei.getRow(ei.getDataRowNum() - 1);
			// Maps each cell index to its header text, and this map keys every data row.
			for (int j = 0; j < ei.getLastCellNum(); j++) {
				Object val = ei.getCellValue(headerRow, j);
				header.put(j, StringUtils.toString(val));
			}
			
			// Each row has its own try block, so one bad row is recorded and the following rows
			// are still attempted.
			for (int i = ei.getDataRowNum(); i < ei.getLastDataRowNum(); i++) {
				
				Map<String, Object> data = Maps.newHashMap();
				try {
					Row row = ei.getRow(i);
					
					// 获取一行的数据
					for (int j = 0; j < ei.getLastCellNum(); j++) {
						Object val = ei.getCellValue(row, j);
						data.put(header.get(j), val);
					}
					
					// 组装SQL
					List<Object> args = Lists.newArrayList();
					SQL sql = new SQL();
					sql.INSERT_INTO(formTable.getTableName());
					for (FormTableColumn column : formTable.getFormTableColumnList()) {
						
						// Cell values are looked up by the column comment.
						Object val = data.get(column.getColumnComment());
						
						// 默认值填充
						if (StringUtils.isBlank(StringUtils.null2blank(
								String.valueOf(val))) && StringUtils.isNotBlank(column.getDefaultValue())){
							// The default is used only when the cell is blank and the column
							// defines a non-blank default.
							val = column.getDefaultValue();
						}
						
						// Numeric columns reject text that is not a number (decimals and signs are
						// allowed). Cell values that are not strings are converted directly.
						if (StringUtils.inStringIgnoreCase(column.getColumnType(), "NUMERIC", "DOUBLE", "FLOAT", "INTEGER")){
							
							if ((val instanceof String) && !NumberUtils.isParsable((String)val)){
								throw new ServiceException("格式错误：列“" + column.getColumnComment() + "”不是数字");
							}
							
							// A size of "10,2" converts to a double, while "10,0" or "10" converts
							// to a long.
							if (StringUtils.contains(column.getColumnSize(), ",")
									&& !StringUtils.endsWith(column.getColumnSize(), ",0")) {
								val = StringUtils.toDouble(val);
							}else {
								val = StringUtils.toLong(val);
							}
						
						}else if(StringUtils.inStringIgnoreCase(column.getColumnType(), "TIMESTAMP", "DATE", "TIME")) {
							
							// A non-blank string that cannot be parsed is rejected. A blank string
							// is not rejected here and takes whatever parseDate returns.
							if (val instanceof String){
								Date parseDate = DateUtils.parseDate((String)val);
								if (StringUtils.isNotBlank((String)val) && parseDate == null){
									throw new ServiceException("格式错误：列“" + column.getColumnComment() + "”日期错误");
								}
								val = parseDate;
							}else if (val instanceof Double) {
								// A numeric cell is treated as an Excel serial date and converted
								// by POI.
								val = DateUtil.getJavaDate((Double)val);
							}
							
						}else {
							
							if (val instanceof Double) {
								// "0" drops the decimals, so 12345.0 becomes "12345". A fractional
								// value is rounded half-even, so 2.5 becomes "2".
								val = new DecimalFormat("0").format(val);
							}else if(val instanceof Date) {
								val = DateUtils.formatDateTime((Date)val);
								// 去掉零时刻的时间部分
								if (StringUtils.endsWith((String)val, " 00:00:00")){
									// Strips a midnight time so that date-only cells are stored as
									// a plain date.
									val = StringUtils.substringBeforeLast((String)val, " 00:00:00");
								}
							}else {
								val = StringUtils.toString(val);
							}
							
							if (StringUtils.isBlank((String)val)){
								// Blank text becomes null so the nullability check below applies.
								val = null;
							}
							
						}

						// Validation
						data.put(column.getColumnComment(), val);
						// The converted value is written back into data, so the callback and the
						// messages see it. Only an isNull of "1" permits null.
						if (!"1".equals(column.getIsNull()) && val == null) {
							throw new ServiceException("数据错误：列“" + column.getColumnComment() + "”不能为空");
						}
						
						sql.VALUES(column.getColumnName(), "?");
						args.add(val);
						
					}
					// 自动生成ID
					sql.VALUES("id", "?");
					// The id is always generated here and added after the column values.
					args.add(IdGen.nextId());
					
					// 增加默认的业务字段
					if ("1".equals(formTable.getOptionMap().get("DataEntity"))) {
						// With the DataEntity option set to "1", each insert also gets status "0",
						// the current user as creator and updater, and the current time for both
						// dates.
						sql.VALUES("status", "?");
						args.add("0");
						sql.VALUES("create_by", "?");
						args.add(formTable.getCurrentUser().getId());
						sql.VALUES("create_date", "?");
						args.add(new Date());
						sql.VALUES("update_by", "?");
						args.add(formTable.getCurrentUser().getId());
						sql.VALUES("update_date", "?");
						args.add(new Date());
					}
					
					// SQL语句回调
					callback.execute(formTable, i, data, sql, args);
					
					// 入库
					JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
					// The callback above runs before the SQL text is built, so it can add values
					// or args or change data.
					String insertSql = sql.toString();
					logger.debug("SQL  : {}", StringUtils.replace(insertSql, "\n", " "));
					logger.debug("Param: {}", args);
					jdbcTemplate.update(insertSql, args.toArray());
					
					successNum++;
					// A success entry lists the converted row map, HTML-escaped.
					successMsg.append("<br/>" + successNum + "、" + HtmlUtils.htmlEscape(String.valueOf(data)));
					
				} catch(Exception e) {
					failureNum++;
					// i+1 reports the spreadsheet row as one-based.
					String msg = e.getMessage()+"，位置在第"+(i+1)+"行：" + data;
					logger.error(msg, e);
					failureMsg.append("<br/>" + failureNum + "、" + HtmlUtils.htmlEscape(msg));
				}

			}
		
		}catch(Exception e) {
			logger.error("Error.", e);
			// A failure before or outside the row loop (e.g. a file that cannot be read) also counts
			// as a failure, so the import is reported as failed.
			failureNum++;
			failureMsg.append(HtmlUtils.htmlEscape(e.getMessage()));
		}
		
		// A single failure makes the whole call throw with every failure message under a
		// "posfull:" prefix. The success text is returned only when no row failed.
		if (failureNum > 0){
			failureMsg.insert(0, "posfull:很抱歉，导入失败！共 " + failureNum + " 条数据格式不正确，错误如下：");
			throw new ServiceException(failureMsg.toString());
		}else{
			successMsg.insert(0, "posfull:恭喜您，数据已全部导入成功！共 " + successNum + " 条，数据如下：");
		}
		
		return successMsg.toString();

	}
	
}
