/*
 * Stores one column's settings for a code-generation table, tied to its table through tableName,
 * with each is* flag held as a "1" or "0" string that GenTableService reads and defaults.
 */
package cn.net.lanbeza.modules.gen.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

/**
 * 业务表字段Entity（表gen_table_column）；是否类字段取值"1"/"0"
 */
public class GenTableColumn extends DataEntity<GenTableColumn> {

	private static final long serialVersionUID = 1L;
	/**
	 * GenTableService.save copies this from the owning table before insert, and a column carrying
	 * only this value serves as the filter for listing or deleting a table's columns.
	 */
	private String tableName;	// 表名
	private String columnName;	// 列名
	private String comments;	// 列说明
	/**
	 * generateCode maps this by prefix: int(11) gives Long, datetime gives Date, and varchar(64)
	 * gives String.
	 */
	private String columnType;	// 列类型（小写，如varchar(64)、int(11)、datetime）
	private Integer sorts;		// 排序
	/**
	 * Compared with "1": a key column first read from the dictionary gets isUpdate "0", and any
	 * other column gets "1".
	 */
	private String isPk;		// 是否主键
	private String isNull;		// 是否可为空
	/**
	 * For a column new to the dictionary, getTableFromDb sets isInsert and isList to "1" and
	 * isQuery to "0".
	 */
	private String isInsert;	// 是否插入字段
	private String isUpdate;	// 是否编辑字段
	private String isList;		// 是否列表字段
	private String isQuery;		// 是否查询字段

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public Integer getSorts() {
		return sorts;
	}

	public void setSorts(Integer sorts) {
		this.sorts = sorts;
	}

	public String getIsPk() {
		return isPk;
	}

	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getIsInsert() {
		return isInsert;
	}

	public void setIsInsert(String isInsert) {
		this.isInsert = isInsert;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getIsList() {
		return isList;
	}

	public void setIsList(String isList) {
		this.isList = isList;
	}

	public String getIsQuery() {
		return isQuery;
	}

	public void setIsQuery(String isQuery) {
		this.isQuery = isQuery;
	}
}
