/*
 * Records one receiver's copy of a Message: who it went to, at which address, and when it was
 * read. The back-reference to the message is left out of JSON, so a message can be serialized
 * together with its records without looping.
 */
package cn.net.lanbeza.modules.msg.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * 消息接收记录Entity（表msg_message_record；status：0等待 1已读 2成功 3失败）
 */
public class MessageRecord extends DataEntity<MessageRecord> {

	private static final long serialVersionUID = 1L;
	private Message message;		// 所属消息
	private String receiverCode;	// 接收者用户编码
	private String receiver;		// 接收者（用户编码、手机、邮箱或openid）
	private String receiverName;	// 接收者姓名
	private Date readDate;			// 阅读时间

	public MessageRecord() {
		super();
	}

	public MessageRecord(String id) {
		super(id);
	}

	/**
	 * Sets only the message, giving a filter that selects that message's records.
	 */
	public MessageRecord(Message message) {
		this.message = message;
	}

	@JsonIgnore
	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getReceiverCode() {
		return receiverCode;
	}

	public void setReceiverCode(String receiverCode) {
		this.receiverCode = receiverCode;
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

	/**
	 * Written to JSON as year-month-day hour:minute:second text.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}

}
