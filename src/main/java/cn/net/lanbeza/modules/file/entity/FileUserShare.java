/*
 * Records that a file is shared: its share id is the key, and it holds the user, the file-user
 * entry and its id, the file entity, and a share type. It only carries data between the
 * persistence layer and callers. It has no behaviour of its own.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.modules.sys.entity.User;

/**
 * 文件分享Entity
 * 
 */

public class FileUserShare extends DataEntity<FileUserShare> {

	private static final long serialVersionUID = 1L;

	// 文件分享ID
	private String shareId;

	// 文件用户ID
	private String fileUserId;

	// 用户
	private User user;

	// 文件用户
	private FileUser fileUser;

	// 文件实体
	private FileEntity fileEntity;

	// 分享类型
	private String shareType;

	public FileUserShare() {
	}

	public FileUserShare(String shareId) {
		this.shareId = shareId;
	}

	@Id
	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	/**
	 * Stored separately from fileUser; setting one does not update the other.
	 */
	public String getFileUserId() {
		return fileUserId;
	}

	public void setFileUserId(String fileUserId) {
		this.fileUserId = fileUserId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public FileUser getFileUser() {
		return fileUser;
	}

	public void setFileUser(FileUser fileUser) {
		this.fileUser = fileUser;
	}

	public FileEntity getFileEntity() {
		return fileEntity;
	}

	public void setFileEntity(FileEntity fileEntity) {
		this.fileEntity = fileEntity;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
