/*
 * Records a main table's join settings; GenTableService.delete builds one from a table name alone
 * to remove that table's joins by name.
 */
package cn.net.lanbeza.modules.gen.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

/**
 * 主子表关系Entity（表gen_table_join）
 */
public class GenTableJoin extends DataEntity<GenTableJoin> {

	private static final long serialVersionUID = 1L;
	private String tableName;	// 主表名

	public GenTableJoin() {
		super();
	}

	public GenTableJoin(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
