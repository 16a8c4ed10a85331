package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Config;

/**
 * 系统参数DAO接口
 */
@MyBatisDao
public interface ConfigDao extends CrudDao<Config> {

}
