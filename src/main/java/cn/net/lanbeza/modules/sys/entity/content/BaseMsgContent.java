/*
 * Abstract base for outgoing message content: it holds a title and body, and each subclass reports
 * a type code through getMsgType.
 */
package cn.net.lanbeza.modules.sys.entity.content;

import java.io.Serializable;

/**
 * 消息发送内容Entity基类，按消息类型（getMsgType）区分子类
 */
public abstract class BaseMsgContent implements Serializable {

	/**
	 * Subclasses define only their type code and any extra fields.
	 */
	private static final long serialVersionUID = 1L;

	private String title;	// 标题
	private String content;	// 内容

	/**
	 * 消息类型：pc、app、sms、email、weixin
	 */
	public abstract String getMsgType();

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

}
