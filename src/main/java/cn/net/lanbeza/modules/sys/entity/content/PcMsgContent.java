/*
 * Message content subtype whose type code is "pc".
 */
package cn.net.lanbeza.modules.sys.entity.content;

/**
 * PC浏览器消息发送内容Entity
 */
public class PcMsgContent extends BaseMsgContent {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMsgType() {
		return "pc";
	}

}
