/*
 * Serializable bundle of Layim start-up data: the current user, friend groups and joined groups,
 * plus a default contact group name and user type.
 */
package cn.net.lanbeza.modules.msgim.entity;

import com.beust.jcommander.internal.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Layim接口数据域
 */
public class LayimInitData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private LayimMine mine;
	
	/**
	 * The lists start empty rather than null, so callers can append to them without first calling
	 * a setter.
	 */
	private List<LayimFriendGroup> friend = Lists.newArrayList();
	
	private List<LayimGroup> group = Lists.newArrayList();

	/**
	 * These defaults apply until a setter replaces them.
	 */
	private String userGroupName= "我的联系人";
	
	private String userType= "1";

	public LayimMine getMine() {
		return mine;
	}

	public void setMine(LayimMine mine) {
		this.mine = mine;
	}

	public List<LayimFriendGroup> getFriend() {
		return friend;
	}

	public void setFriend(List<LayimFriendGroup> friend) {
		this.friend = friend;
	}

	public List<LayimGroup> getGroup() {
		return group;
	}

	public void setGroup(List<LayimGroup> group) {
		this.group = group;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	
}
