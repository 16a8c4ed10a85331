/*
 * Describes one friend entry in the Layim chat data: id, display name, signature line, avatar and
 * online status; LayimMine reuses these fields for the current user, and WebSocketPayload uses the
 * class for a message's target.
 */
package cn.net.lanbeza.modules.msgim.entity;

import java.io.Serializable;

/**
 * Layim接口数据域：好友
 */
public class LayimFriend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String sign;
	private String avatar;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
