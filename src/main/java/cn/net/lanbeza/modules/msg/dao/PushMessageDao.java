/*
 * MyBatis mapper for push messages on the "default" data source. Detail rows link a push message
 * id to receiver user names and codes. PushMessageService deletes them and then inserts them again
 * on save, and reads them back as users in get.
 */
package cn.net.lanbeza.modules.msg.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.msg.entity.PushMessage;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

/**
 * 推送消息DAO接口
 *
 */
@MyBatisDao(dataSourceName = "default")
public interface PushMessageDao extends CrudDao<PushMessage> {

	void insertDetail(String id, String pmId, String userName, String userCode);

	void deleteDetail(String pmId);

	List<User> findUsers(String pmId);

	List<PushMessage> findDelayMessageList(PushMessage pushMessage);

	void updatePushResult(PushMessage pushMessage);

	void markAsRead(String id, String userCode);
	
}
