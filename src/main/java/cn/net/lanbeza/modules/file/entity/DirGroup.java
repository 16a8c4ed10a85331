/*
 * Serializable holder that gathers file directories under one group id and name, together with the
 * directory ids a role is allowed to use.
 */
package cn.net.lanbeza.modules.file.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 目录组（按目录的公司级目录组globalId分组）
 */
public class DirGroup implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String groupId;				// 组id（globalId）
	private String groupName;			// 组名称
	private List<FileDir> fileDirList;	// 组下目录
	/**
	 * Nothing here ties fileDirCodes to fileDirList; each list is filled on its own and stays null
	 * until set.
	 */
	private List<String> fileDirCodes;	// 角色已授权的目录id

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<FileDir> getFileDirList() {
		return fileDirList;
	}

	public void setFileDirList(List<FileDir> fileDirList) {
		this.fileDirList = fileDirList;
	}

	public List<String> getFileDirCodes() {
		return fileDirCodes;
	}

	public void setFileDirCodes(List<String> fileDirCodes) {
		this.fileDirCodes = fileDirCodes;
	}
}
