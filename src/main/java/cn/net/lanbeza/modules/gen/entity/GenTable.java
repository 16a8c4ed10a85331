/*
 * Holds one code-generation table definition: its name, which is also its key, its descriptive
 * text, target package and module, and the list of its column settings. GenTableService loads the
 * columns into columnList, merges them with the database dictionary and writes them back; flag and
 * optionMap carry state that is not stored.
 */
package cn.net.lanbeza.modules.gen.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.hibernate.validator.constraints.Length;

/**
 * 业务表Entity（表gen_table，主键为表名）
 */
public class GenTable extends DataEntity<GenTable> {

	private static final long serialVersionUID = 1L;
	private String tableName;		// 表名
	private String comments;		// 表说明
	private String packageName;		// 包名
	private String moduleName;		// 模块名
	private String flag;			// 0保存 1编译 2生成（不存库）
	/**
	 * Starts empty, so a new instance can be merged with dictionary columns without a null check.
	 */
	private List<GenTableColumn> columnList = Lists.newArrayList();	// 列
	/**
	 * There is no setter, so callers put options into the live map returned by getOptionMap.
	 */
	private Map<String, Object> optionMap = Maps.newHashMap();	// 查询选项（如dataSourceName，不存库）

	public GenTable() {
		super();
	}

	public GenTable(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Marks the table name as the key, so a GenTable built from the name alone is enough for a
	 * lookup, as checkTableName does.
	 */
	@Id
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Length(min = 0, max = 500, message = "表说明长度不能超过 500 个字符")
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<GenTableColumn> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<GenTableColumn> columnList) {
		this.columnList = columnList;
	}

	public Map<String, Object> getOptionMap() {
		return optionMap;
	}
}
