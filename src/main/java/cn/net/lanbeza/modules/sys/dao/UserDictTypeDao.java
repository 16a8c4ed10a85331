package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.UserDictType;

/**
 * 用户字典类型DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface UserDictTypeDao extends CrudDao<UserDictType> {

}
