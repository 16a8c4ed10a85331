/*
 * Message content tagged with the type "weixin" for Weixin delivery; it adds one untyped object
 * field carried alongside the inherited content.
 */
package cn.net.lanbeza.modules.sys.entity.content;

/**
 * 微信消息发送内容Entity
 */
public class WeixinMsgContent extends BaseMsgContent {

	private static final long serialVersionUID = 1L;
	
	private Object object;	// 属性，可通过object等属性传递消息内容之外的参数

	@Override
	public String getMsgType() {
		return "weixin";
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
	
}
