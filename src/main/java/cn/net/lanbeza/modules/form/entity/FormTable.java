/*
 * Holds one form's master record: the physical table name as its key, a description, a category,
 * one-character flags and its list of columns. Form options live in two linked fields, a JSON
 * string and a map, kept in step by their accessors so either side can be read or written.
 */
package cn.net.lanbeza.modules.form.entity;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.common.utils.StringUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 表单主记录Entity
 */
public class FormTable extends DataEntity<FormTable> {
	public static final String TABLE_PREFIX = "biz_";
	
	public FormTable(){
		super();
	}
	
	public FormTable(String tableName){
		this.tableName=tableName;
	}
	
	private static final long serialVersionUID = 1L;
	private String tableName;
	private String tableComment;
	private FormCategory formCategory;
	private String isWaitSync;
	/**
	 * Starts as an empty list, so columns can be added without a null check unless a setter passes
	 * null.
	 */
	private List<FormTableColumn> formTableColumnList = Lists.newArrayList();
	
	private String options;//表单选项
	private Map<String, Object> optionMap;//表单选项
	
	private String tableType;
	private String isExist;//是否存在（1存在  0不存在）
	private String isSyncToDb;//是否同步至数据库（1同步  0不同步）
	
	
	@Id
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	@NotBlank(message="表描述不能为空")
	@Length(min=0, max=200, message="表描述长度不能超过 200 个字符")
	public String getTableComment() {
		return tableComment;
	}

	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}
	
	@NotNull(message="表单分类不能为空")
	public FormCategory getFormCategory() {
		return formCategory;
	}

	public void setFormCategory(FormCategory formCategory) {
		this.formCategory = formCategory;
	}
	
	@NotBlank(message="是否待同步数据库不能为空")
	@Length(min=0, max=1, message="是否待同步数据库长度不能超过 1 个字符")
	public String getIsWaitSync() {
		return isWaitSync;
	}

	public void setIsWaitSync(String isWaitSync) {
		this.isWaitSync = isWaitSync;
	}
	
	public List<FormTableColumn> getFormTableColumnList() {
		return formTableColumnList;
	}

	public void setFormTableColumnList(List<FormTableColumn> formTableColumnList) {
		this.formTableColumnList = formTableColumnList;
	}
	
	/**
	 * Whenever optionMap is non-null the string is rebuilt from it first, so edits made through
	 * getOptionMap show up here; after getOptionMap().put("a", 1), for example, this returns the
	 * map's JSON rather than the string last set.
	 */
	public String getOptions() {
		if (optionMap != null) {
			options = JsonMapper.toJsonString(optionMap);
		} 
		return options;
	}

	/**
	 * Only non-blank input is parsed into optionMap; a blank or null string leaves any earlier map
	 * in place, and getOptions then keeps returning that map's JSON.
	 */
	public void setOptions(String options) {
		if (StringUtils.isNotBlank(options)) {
			optionMap = JsonMapper.fromJsonString(options,Map.class);
		} 
		this.options = options;
	}

	public Map<String, Object> getOptionMap() {
		// Creating an empty map here means a later getOptions returns that empty map's JSON
		// instead of null.
		if (optionMap == null) {
			optionMap=Maps.newHashMap();
		}
		return optionMap;
	}

	public void setOptionMap(Map<String, Object> optionMap) {
		this.optionMap = optionMap;
	}
	
	//物理表类型(0正常表，1字段扩展表，2顺序桥接表，3树结构桥接表)
	@NotBlank(message="物理表类型不能为空")
	@Length(min=0, max=1, message="物理表类型长度不能超过 1 个字符")
	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getIsExist() {
		return isExist;
	}

	public void setIsExist(String isExist) {
		this.isExist = isExist;
	}

	public String getIsSyncToDb() {
		return isSyncToDb;
	}

	public void setIsSyncToDb(String isSyncToDb) {
		this.isSyncToDb = isSyncToDb;
	}
	
}
