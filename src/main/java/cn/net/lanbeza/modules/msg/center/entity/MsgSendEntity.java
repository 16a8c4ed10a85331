/*
 * Carries one outgoing message for the external message center: the channel type, title and text,
 * receiver and sender identities, business references, the login the center expects, and mail copy
 * lists. It is a plain serializable bean with no validation of its own, so any field the center
 * requires must be filled by the caller.
 */
package cn.net.lanbeza.modules.msg.center.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 发送到消息中心的消息（POST {msg.center.serviceUrl}/a/msg/msgSend/saveByJson 的JSON）
 */
public class MsgSendEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;			// 消息类型(3短信 4邮件 5微信 6APP)
	private String contentTitle;	// 标题
	private String contentText;		// 内容
	/**
	 * The receiver's account code; receiverName is only display text.
	 */
	private String receiverCode;	// 接收者账号
	private String receiverName;	// 接收者姓名
	private String senderCode;		// 发送者编码
	private String senderName;		// 发送者姓名
	private Date sendDate;			// 发送时间
	/**
	 * Together with bizType, points back to the business record that gave rise to the message.
	 */
	private String bizKey;			// 业务主键
	private String bizType;			// 业务类型
	/**
	 * The message-center login travels inside each message object, so it is serialized along with
	 * the content.
	 */
	private String username;		// 消息中心登录名
	private String password;		// 消息中心密码
	/**
	 * emailCc and emailBcc add copy and blind-copy receivers for mail.
	 */
	private String emailCc;			// 邮件抄送
	private String emailBcc;		// 邮件密送

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getReceiverCode() {
		return receiverCode;
	}

	public void setReceiverCode(String receiverCode) {
		this.receiverCode = receiverCode;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getSenderCode() {
		return senderCode;
	}

	public void setSenderCode(String senderCode) {
		this.senderCode = senderCode;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmailCc() {
		return emailCc;
	}

	public void setEmailCc(String emailCc) {
		this.emailCc = emailCc;
	}

	public String getEmailBcc() {
		return emailBcc;
	}

	public void setEmailBcc(String emailBcc) {
		this.emailBcc = emailBcc;
	}

}
