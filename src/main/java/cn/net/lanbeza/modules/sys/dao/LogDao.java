/*
 * Declares log persistence on the default data source, adding a BUG-state list query and a
 * separate log delete to the inherited CRUD methods.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.BugState;
import cn.net.lanbeza.modules.sys.entity.Log;

import java.util.List;

/**
 * 日志DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface LogDao extends CrudDao<Log> {

    /**
     * 获取BUG列表
     * @param bugState
     * @return
     */
    public List<BugState> findListBug(BugState bugState);

    /**
     * Separate from the inherited delete, and returns a boxed Integer.
     */
    public Integer deleteLog (Log log);
}
