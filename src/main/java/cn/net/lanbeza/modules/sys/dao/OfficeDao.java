package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Office;

/**
 * 部门DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface OfficeDao extends TreeDao<Office> {

}
