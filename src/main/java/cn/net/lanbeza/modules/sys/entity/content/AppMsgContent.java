/*
 * Message content subtype whose type code is "app".
 */
package cn.net.lanbeza.modules.sys.entity.content;

/**
 * APP消息发送内容Entity
 */
public class AppMsgContent extends BaseMsgContent {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMsgType() {
		return "app";
	}

}
