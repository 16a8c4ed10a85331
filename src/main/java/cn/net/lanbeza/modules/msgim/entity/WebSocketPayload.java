/*
 * Models a chat frame sent over the WebSocket: an action, a type, an id cid, content and a numeric
 * timestamp, plus the sender (mine), the direct target (to) and the group. The three nested
 * objects start as empty instances, so their fields can be read or set without a null check unless
 * a setter is given null.
 */
package cn.net.lanbeza.modules.msgim.entity;

import java.io.Serializable;

/**
 * WebSocket消息内容
 */
public class WebSocketPayload implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String type;
	private String cid;
	private String content;
	/**
	 * A primitive long, so it is 0 when not set.
	 */
	private long timestamp;
	private LayimMine mine = new LayimMine();
	private LayimFriend to = new LayimFriend();
	private LayimGroup group = new LayimGroup();

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public LayimMine getMine() {
		return mine;
	}

	public void setMine(LayimMine mine) {
		this.mine = mine;
	}

	public LayimFriend getTo() {
		return to;
	}

	public void setTo(LayimFriend to) {
		this.to = to;
	}

	public LayimGroup getGroup() {
		return group;
	}

	public void setGroup(LayimGroup group) {
		this.group = group;
	}
}
