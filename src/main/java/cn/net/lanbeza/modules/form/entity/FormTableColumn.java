/*
 * Describes one column of a form's physical table: its table name, column name, description, type
 * and size, default value, sort order, flags and owning FormTable. Column options are held both as
 * a JSON string and as a map, synchronised by their accessors as in FormTable, with only the map
 * exposed to Jackson.
 */
package cn.net.lanbeza.modules.form.entity;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.utils.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 表单字段记录Entity
 */
@JsonIgnoreProperties({"handler", "hibernateLazyInitializer"})
public class FormTableColumn extends DataEntity<FormTableColumn> {
	
	private static final long serialVersionUID = 1L;
	private String tableName;
	private String columnName;
	private String columnComment;
	private String isPk;
	private String isNull;
	private String columnType;
	private String columnSize;
	private String defaultValue;
	private Integer columnSort;
	private FormTable formTable;
	private String isNewOrDel;
	private String tableComment;
	
	private String options;//字段选项
	private Map<String, Object> optionMap;//字段选项
	
	// Starts as "0" rather than null, so the flag has a value even when never set.
	private String isVirtual="0";
	
	
	public FormTableColumn(){
		super();
	}

	public FormTableColumn(String id){
		this.id = id;
	}
	
	// Copies only the table name from the given table; the formTable field stays null, and a null
	// argument throws NullPointerException.
	public FormTableColumn(FormTable formTable){
		this.tableName = formTable.getTableName();
	}
	
	@NotBlank(message="物理表名不能为空")
	@Length(min=0, max=64, message="物理表名长度不能超过 64 个字符")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	@NotBlank(message="列名不能为空")
	@Length(min=0, max=64, message="列名长度不能超过 64 个字符")
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	@NotBlank(message="列描述不能为空")
	@Length(min=0, max=200, message="列描述长度不能超过 200 个字符")
	public String getColumnComment() {
		return columnComment;
	}

	public void setColumnComment(String columnComment) {
		this.columnComment = columnComment;
	}
	
	@NotBlank(message="是否主键不能为空")
	@Length(min=0, max=1, message="是否主键长度不能超过 1 个字符")
	public String getIsPk() {
		return isPk;
	}

	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}
	
	@NotBlank(message="是否可为空不能为空")
	@Length(min=0, max=1, message="是否可为空长度不能超过 1 个字符")
	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}
	
	@NotBlank(message="列类型不能为空")
	@Length(min=0, max=20, message="列类型长度不能超过 20 个字符")
	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}
	
	// Per its validation message, the size holds length and precision separated by a comma, for
	// example "10,2", at most 20 characters in all.
	@Length(min=0, max=20, message="列长度，精度用逗号隔开长度不能超过 20 个字符")
	public String getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(String columnSize) {
		this.columnSize = columnSize;
	}
	
	@Length(min=0, max=2000, message="默认值长度不能超过 2000 个字符")
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	@NotNull(message="列排序号不能为空")
	public Integer getColumnSort() {
		return columnSort;
	}

	public void setColumnSort(Integer columnSort) {
		this.columnSort = columnSort;
	}
	
	public FormTable getFormTable() {
		return formTable;
	}

	public void setFormTable(FormTable formTable) {
		this.formTable = formTable;
	}
	
	public String getIsNewOrDel() {
		return isNewOrDel;
	}

	public void setIsNewOrDel(String isNewOrDel) {
		this.isNewOrDel = isNewOrDel;
	}
	
	public String getTableComment() {
		return tableComment;
	}

	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}
	
	// @JsonIgnore keeps the raw string out of JSON output; the options still reach clients through
	// getOptionMap, which is serialized instead.
	@JsonIgnore
	public String getOptions() {
		// As in FormTable, a non-null map overrides the stored string, so changes made through
		// getOptionMap are written out here.
		if (optionMap != null) {
			options = JsonMapper.toJsonString(optionMap);
		} 
		return options;
	}

	public void setOptions(String options) {
		// Blank or null input leaves any earlier optionMap untouched, so this string can differ
		// from what getOptions later returns.
		if (StringUtils.isNotBlank(options)) {
			optionMap = JsonMapper.fromJsonString(options,Map.class);
		} 
		this.options = options;
	}

	public Map<String, Object> getOptionMap() {
		// Because the map is created lazily, serializing a column to JSON, which calls this
		// getter, leaves a non-null map behind, and getOptions afterwards returns the empty map's
		// JSON rather than null.
		if (optionMap == null) {
			optionMap=Maps.newHashMap();
		}
		return optionMap;
	}

	public void setOptionMap(Map<String, Object> optionMap) {
		this.optionMap = optionMap;
	}

	//是否为虚拟字段
	public String getIsVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(String isVirtual) {
		this.isVirtual = isVirtual;
	}
	
}
