/*
 * Stores one chat message for one receiver: the chat and content types, sender details including
 * avatar, the receiver, send and receive times, the content and a group id for group chats. Sender
 * name and avatar are copied into each record, so a stored record keeps the values it was saved
 * with.
 */
package cn.net.lanbeza.modules.msgim.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import java.util.Date;

/**
 * 消息记录Entity（编号为 消息cid_接收者）
 */
public class MsgImRecord extends DataEntity<MsgImRecord> {

	private static final long serialVersionUID = 1L;

	private String chatType;
	private String msgType;
	private String sender;
	private String senderName;
	private String senderAvatar;
	private Date sendDate;
	private String receiver;
	private String receiverName;
	/**
	 * Kept apart from sendDate, so the time of receipt can differ from the time of sending.
	 */
	private Date receiveDate;
	private String content;
	/**
	 * Ties the record to a chat group when the message went to one.
	 */
	private String groupId;

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public void setSenderAvatar(String senderAvatar) {
		this.senderAvatar = senderAvatar;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
