/*
 * Stores one user's membership in a chat group, keeping the user's name, photo and signature
 * beside the group id and user code.
 */
package cn.net.lanbeza.modules.msgim.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

/**
 * 群组成员Entity
 */
public class MsgImGroupUser extends DataEntity<MsgImGroupUser> {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String userCode;
	private String userName;
	private String photo;
	private String sign;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
