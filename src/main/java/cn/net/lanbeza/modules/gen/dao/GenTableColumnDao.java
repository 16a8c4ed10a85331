package cn.net.lanbeza.modules.gen.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;

/**
 * 业务表字段DAO接口
 */
@MyBatisDao
public interface GenTableColumnDao extends CrudDao<GenTableColumn> {

    /**
     * 根据表名删除列信息
     * 
     * @param genTableColumn
     */
    public void deleteByTableName(GenTableColumn genTableColumn);

}
