/*
 * Describes one Layim chat group: id, name, avatar and member count; WebSocketPayload carries one
 * for group messages.
 */
package cn.net.lanbeza.modules.msgim.entity;

import java.io.Serializable;

/**
 * Layim接口数据域：群组
 */
public class LayimGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String groupname;
	private String avatar;
	/**
	 * A plain int, 0 until set, that nothing here ties to an actual member list.
	 */
	private int members;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}
}
