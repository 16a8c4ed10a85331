/*
 * Describes one Layim friend group: its id, name, online count and friends. Both lists start empty
 * through the jcommander Lists helper, so an unfilled group serializes with empty arrays rather
 * than null.
 */
package cn.net.lanbeza.modules.msgim.entity;

import com.beust.jcommander.internal.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Layim接口数据域：好友分组
 */
public class LayimFriendGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String groupname;
	/**
	 * A primitive int, so it is 0 when never set.
	 */
	private int online;
	private List<LayimFriend> list = Lists.newArrayList();
	/**
	 * Holds groups of this same type nested inside a group.
	 */
	private List<LayimFriendGroup> friend = Lists.newArrayList();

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

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public List<LayimFriend> getList() {
		return list;
	}

	public void setList(List<LayimFriend> list) {
		this.list = list;
	}

	public List<LayimFriendGroup> getFriend() {
		return friend;
	}

	public void setFriend(List<LayimFriendGroup> friend) {
		this.friend = friend;
	}
}
