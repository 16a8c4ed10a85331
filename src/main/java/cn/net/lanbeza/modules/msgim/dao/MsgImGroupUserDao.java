/*
 * MyBatis DAO for group member rows on the default data source.
 */
package cn.net.lanbeza.modules.msgim.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroupUser;

/**
 * 群组成员DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface MsgImGroupUserDao extends CrudDao<MsgImGroupUser> {

    /**
     * Returns a row count for the given member criteria.
     */
    public int count(MsgImGroupUser entity);

}
