/*
 * Message content tagged with the type string "sms" for SMS delivery.
 */
package cn.net.lanbeza.modules.sys.entity.content;

/**
 * 短信消息发送内容Entity
 */
public class SmsMsgContent extends BaseMsgContent {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMsgType() {
		return "sms";
	}

}
