/*
 * Serves as the MyBatis mapper on the default data source for server monitoring log rows. Beyond
 * inherited CRUD, it writes warning-config rows and returns the monitor records, each with a
 * count, that the service's reminder job reads.
 */
package cn.net.lanbeza.modules.state.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.state.entity.StateServerLog;
import cn.net.lanbeza.modules.sys.entity.Config;

import java.util.List;

@MyBatisDao(dataSourceName = "default")//多数据源name
public interface StateServerLogDao extends CrudDao<StateServerLog> {

	/**
	 * @param config t_config
	 */
	void insertConfig(Config config);

	/**
	 * @param config t_config
	 */
	void updateConfig(Config config);
	
	/**
	 * 查询监控记录
	 * @return 监控记录
	 */
	public List<StateServerLog> findStateServerLog();
}
