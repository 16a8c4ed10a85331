package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.MsgTemplate;

/**
 * 消息模版Dao
 */
@MyBatisDao(dataSourceName="default")
public interface MsgTemplateDao extends CrudDao<MsgTemplate> {}
