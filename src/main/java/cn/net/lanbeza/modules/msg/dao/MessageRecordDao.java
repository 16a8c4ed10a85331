/*
 * MyBatis mapper for per-receiver message records on the "default" data source. Besides CRUD it
 * updates a record, reads statistics for a Message, and finds a record by example; MessageService
 * compares isExists with 0 before it inserts.
 */
package cn.net.lanbeza.modules.msg.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.msg.entity.Message;
import cn.net.lanbeza.modules.msg.entity.MessageRecord;
import cn.net.lanbeza.modules.msg.entity.MsgStatis;

/**
 * 消息记录DAO接口
 *
 */
@MyBatisDao(dataSourceName = "default")
public interface MessageRecordDao extends CrudDao<MessageRecord> {
	int updateMsgRecord(MessageRecord messageRecord);
	MsgStatis getMsgStatis(Message message);
	MessageRecord getMessageRecord(MessageRecord messageRecord);
	int isExists(String id);
}
