package cn.net.lanbeza.modules.gen.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.gen.entity.GenTableJoin;

/**
 * 主子表关系DAO接口
 */
@MyBatisDao
public interface GenTableJoinDao extends CrudDao<GenTableJoin> {

    /**
     * 根据表名删除关联信息
     * 
     * @param genTableJoin
     */
    public void deleteByTableName(GenTableJoin genTableJoin);
    
}
