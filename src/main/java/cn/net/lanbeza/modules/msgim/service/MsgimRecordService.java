/*
 * Stores chat messages as records and keeps track of when they are received. insertByPayload turns
 * an incoming WebSocket payload into one record: it derives the id, the message type and the
 * receive time, then inserts it. Unread lookup and receive-date updates go straight to the DAO.
 */
package cn.net.lanbeza.modules.msgim.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.msgim.dao.MsgImRecordDao;
import cn.net.lanbeza.modules.msgim.entity.LayimFriend;
import cn.net.lanbeza.modules.msgim.entity.LayimMine;
import cn.net.lanbeza.modules.msgim.entity.MsgImRecord;
import cn.net.lanbeza.modules.msgim.entity.WebSocketPayload;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息记录service
 */
@Service
@Transactional(readOnly = true)
public class MsgimRecordService extends CrudService<MsgImRecordDao, MsgImRecord> {
	/**
	 * 获取未读的消息列表
	 * @param msgImRecord
	 * @return
	 */
	public List<MsgImRecord> findUnReadList(MsgImRecord msgImRecord) {
		return dao.findUnReadList(msgImRecord);
	}
	
	/**
	 * 根据WebSocketPayload消息保存消息记录
	 * @param payload
	 */
	@Transactional(readOnly = false)
	public void insertByPayload(WebSocketPayload payload){
		MsgImRecord record = new MsgImRecord();
		LayimMine mine = payload.getMine();
		LayimFriend to = payload.getTo();
		// Adding the receiver to the upload id gives each recipient its own row for the same
		// message; for example, cid "m1" sent to "u2" gives "m1_u2".
		record.setId(payload.getCid()+"_"+to.getId());  // ID为消息上传的id_接受用户id
		record.setChatType(payload.getType());
		record.setSender(mine.getId());
		record.setSenderName(mine.getUsername());
		record.setSenderAvatar(mine.getAvatar());
		record.setSendDate(new Date());
		record.setReceiver(to.getId());
		record.setReceiverName(to.getUsername());
		// 如果接受者的ID和组ID相同那么就不是一对一聊天，直接将接收时间设置为当前时间
		if(record.getReceiver().equals(payload.getGroup().getId())){
			record.setReceiveDate(new Date());
		}
		// 根据内容前缀判断消息类型
		if(StringUtils.startsWith(payload.getContent(), "img")){
			record.setMsgType("image");
		}else if(StringUtils.startsWith(payload.getContent(), "audio")){
			record.setMsgType("audio");
		}else if(StringUtils.startsWith(payload.getContent(), "video")){
			record.setMsgType("video");
		}else if(StringUtils.startsWith(payload.getContent(), "file")){
			record.setMsgType("file");
		}else {
			record.setMsgType("text");
		}
		record.setContent(payload.getContent());
		// The group id is stored for one-to-one messages as well as group messages.
		record.setGroupId(payload.getGroup().getId());
		super.insert(record);
	}
	
	/**
	 * 更新消息接收时间
	 * @param msgImRecord
	 */
	@Transactional(readOnly = false)
	public void updateReceiveDate(MsgImRecord msgImRecord){
		dao.updateReceiveDate(msgImRecord);
	}
}
