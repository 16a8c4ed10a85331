/*
 * MyBatis DAO on the default data source that reads and updates a user's sign by user code.
 */
package cn.net.lanbeza.modules.msgim.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;

import org.apache.ibatis.annotations.Param;

/**
 * Layim DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface LayimDao extends CrudDao<Object> {

    String getUserSign(String userCode);

    /**
     * Returns the number of affected rows.
     */
    int updateUserSign(@Param("userCode") String userCode, @Param("sign") String sign);
}
