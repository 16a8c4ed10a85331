package cn.net.lanbeza.modules.msgim.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroup;

/**
 * 群组DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface MsgImGroupDao extends CrudDao<MsgImGroup> {

}
