/*
 * Holds a Layim group's member data: the group id, its owner in friend form, the member list and a
 * count. The list starts empty, and members is a separate int that is not derived from the list
 * size.
 */
package cn.net.lanbeza.modules.msgim.entity;

import com.beust.jcommander.internal.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Layim接口数据域：群组成员
 */
public class LayimInitGroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private LayimFriend owner;
	private List<LayimGroupMember> list = Lists.newArrayList();
	private int members;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LayimFriend getOwner() {
		return owner;
	}

	public void setOwner(LayimFriend owner) {
		this.owner = owner;
	}

	public List<LayimGroupMember> getList() {
		return list;
	}

	public void setList(List<LayimGroupMember> list) {
		this.list = list;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}
}
