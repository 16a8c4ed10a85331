package cn.net.lanbeza.modules.form.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.form.entity.FormTableColumn;

/**
 * 表单字段记录DAO接口
 */
@MyBatisDao
public interface FormTableColumnDao extends CrudDao<FormTableColumn> {
	/**
	 * 表单字段获取
	 * @param formTableColumn
	 * @return
	 */
	public FormTableColumn getFormTableColumn(FormTableColumn formTableColumn);
}
