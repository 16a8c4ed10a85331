/*
 * Group entity holding its id, name, avatar, owner and description. Length limits are declared as
 * validation annotations on the getters. groupUserCodes and userCode are plain string fields
 * beside these. The member list starts empty, so members can be appended directly.
 */
package cn.net.lanbeza.modules.msgim.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.beust.jcommander.internal.Lists;

import java.util.List;

import org.hibernate.validator.constraints.Length;

/**
 * 群组Entity
 */
public class MsgImGroup extends DataEntity<MsgImGroup> {

	private static final long serialVersionUID = 1L;
	
	private String groupId;
	
	private String groupName;
	
	private String groupAvatar;
	
	private String groupOwner;	
	
	private String description;
	
	private String groupUserCodes;
	
	private String userCode;
	
	/**
	 * Starts as an empty list, not null.
	 */
	private List<MsgImGroupUser> groupUserList = Lists.newArrayList();

	
	public MsgImGroup() {
		super();
	}

	/**
	 * Sets only the id and leaves every other field null, which is enough for a lookup by id.
	 */
	public MsgImGroup(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Marks groupId as the entity key for the persistence layer.
	 */
	@Id
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * A minimum of 0 allows empty names; null also passes, as it does for every Length check here.
	 */
	@Length(min=0, max=100, message="群组名长度不能超过 100 个字符")
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Length(min=0, max=2000, message="群组头像长度不能超过 2000 个字符")
	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	/**
	 * The message handler needs a non-null owner before it relays group messages, and it compares
	 * this value with user codes, so it must hold a user code.
	 */
	@Length(min=0, max=64, message="群主账号长度不能超过 64 个字符")
	public String getGroupOwner() {
		return groupOwner;
	}

	public void setGroupOwner(String groupOwner) {
		this.groupOwner = groupOwner;
	}

	@Length(min=0, max=200, message="群介绍长度不能超过 200 个字符")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<MsgImGroupUser> getGroupUserList() {
		return groupUserList;
	}

	public void setGroupUserList(List<MsgImGroupUser> groupUserList) {
		this.groupUserList = groupUserList;
	}

	public String getGroupUserCodes() {
		return groupUserCodes;
	}

	public void setGroupUserCodes(String groupUserCodes) {
		this.groupUserCodes = groupUserCodes;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

}
