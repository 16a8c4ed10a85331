/*
 * Stores a sent or drafted message with its type, title, content, sender and a receiver
 * description, plus fields used only for searching and attached receive records and counts.
 * Receivers are held as comma-separated code and name strings whose meaning depends on
 * receiverType. The send-date range and the codes array serve only as query filters.
 */
package cn.net.lanbeza.modules.msg.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.List;

import org.hibernate.validator.constraints.Length;

/**
 * 消息Entity（表msg_message；status：0已发送，9草稿）
 */
public class Message extends DataEntity<Message> {

	private static final long serialVersionUID = 1L;
	private String type;			// 消息类型(1通知 2消息 3短信 4邮件 5微信 6任务)
	private String title;			// 标题
	private String content;			// 内容
	private String receiverType;	// 接收者类型(1用户 2机构 3角色 4岗位 其它为接收账号)
	private String receiverCodes;	// 接收者编码，多个以逗号分隔，all_user为全部用户
	private String receiverNames;	// 接收者名称，多个以逗号分隔
	private String sender;			// 发送者编码
	private String senderName;		// 发送者姓名
	private Date sendDate;			// 发送时间

	/**
	 * beginSendDate and endSendDate bound a send-date search and are not part of the message
	 * itself.
	 */
	private Date beginSendDate;		// 查询条件：开始发送时间
	private Date endSendDate;		// 查询条件：结束发送时间
	private String[] codes;			// 查询条件：接收者编码（查接收用户）
	/**
	 * This class never fills messageRecordList or msgStatis itself; callers set them after
	 * loading.
	 */
	private List<MessageRecord> messageRecordList;	// 接收记录
	private MsgStatis msgStatis;	// 接收统计

	public Message() {
		super();
	}

	public Message(String id) {
		super(id);
	}

	public Message(String[] codes) {
		this.codes = codes;
	}

	/**
	 * A one-character limit fits the single-digit type codes; a longer value fails validation.
	 */
	@Length(min=0, max=1, message="消息类型长度不能超过 1 个字符")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Length(min=0, max=200, message="标题长度不能超过 200 个字符")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * As with type, receiverType must be one character.
	 */
	@Length(min=0, max=1, message="接收者类型长度不能超过 1 个字符")
	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiverCodes() {
		return receiverCodes;
	}

	public void setReceiverCodes(String receiverCodes) {
		this.receiverCodes = receiverCodes;
	}

	public String getReceiverNames() {
		return receiverNames;
	}

	public void setReceiverNames(String receiverNames) {
		this.receiverNames = receiverNames;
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

	/**
	 * Written to JSON as year-month-day hour:minute:second text rather than a timestamp number.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public Date getBeginSendDate() {
		return beginSendDate;
	}

	public void setBeginSendDate(Date beginSendDate) {
		this.beginSendDate = beginSendDate;
	}

	public Date getEndSendDate() {
		return endSendDate;
	}

	public void setEndSendDate(Date endSendDate) {
		this.endSendDate = endSendDate;
	}

	@JsonIgnore
	public String[] getCodes() {
		return codes;
	}

	public void setCodes(String[] codes) {
		this.codes = codes;
	}

	public List<MessageRecord> getMessageRecordList() {
		return messageRecordList;
	}

	public void setMessageRecordList(List<MessageRecord> messageRecordList) {
		this.messageRecordList = messageRecordList;
	}

	public MsgStatis getMsgStatis() {
		return msgStatis;
	}

	public void setMsgStatis(MsgStatis msgStatis) {
		this.msgStatis = msgStatis;
	}

}
