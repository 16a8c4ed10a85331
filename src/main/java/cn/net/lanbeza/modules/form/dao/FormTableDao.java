package cn.net.lanbeza.modules.form.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.form.entity.FormTable;

/**
 * 表单主记录DAO接口
 */
@MyBatisDao
public interface FormTableDao extends CrudDao<FormTable> {

	/**
	 * 获取物理表名是否存在
	 * @param formTable
	 * @return
	 */
	public Integer getTableCountByTableName(FormTable formTable);
	
	/**
	 * 根据表名统计表单记录数
	 * @param formTable
	 * @return
	 */
	public Integer getFormEntityByTableName(FormTable formTable);

}
