package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Module;

/**
 * 模块DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface ModuleDao extends CrudDao<Module> {

}
