/*
 * Email message content, type "email", which adds carbon-copy and blind-copy fields to the title
 * and body.
 */
package cn.net.lanbeza.modules.sys.entity.content;

/**
 * 邮件消息发送内容Entity
 */
public class EmailMsgContent extends BaseMsgContent {

	private static final long serialVersionUID = 1L;

	private String cc;	// 抄送
	private String bcc;	// 密送

	@Override
	public String getMsgType() {
		return "email";
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

}
