package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.MsgPush;

import java.util.List;

/**
 * 消息推送Dao
 */
@MyBatisDao(dataSourceName="default")
public interface MsgPushDao extends CrudDao<MsgPush> {
	/**
	 * 根据合并类型查询待推送的消息
	 * @param msgPush
	 * @return
	 */
	public List<MsgPush> findListByMergePush(MsgPush msgPush);
}
