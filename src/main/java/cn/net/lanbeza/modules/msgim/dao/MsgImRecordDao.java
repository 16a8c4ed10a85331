/*
 * MyBatis DAO for message records, adding an unread lookup and a receive-date update.
 */
package cn.net.lanbeza.modules.msgim.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.msgim.entity.MsgImRecord;

import java.util.List;

/**
 * 消息DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface MsgImRecordDao extends CrudDao<MsgImRecord> {

	public List<MsgImRecord> findUnReadList(MsgImRecord msgImRecord);

	/**
	 * The handler calls this with only the id and receive date set.
	 */
	public void updateReceiveDate(MsgImRecord msgImRecord);

}
