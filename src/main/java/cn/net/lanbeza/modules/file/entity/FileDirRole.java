/*
 * Links a directory to a role code under a control type, and all three fields are annotated as the
 * key. The other fields carry batch and query inputs: a list of directory ids, a list of groups,
 * and directory-group and directory objects used as query criteria.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.modules.sys.entity.Role;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 角色访问目录Entity
 */
public class FileDirRole extends DataEntity<FileDirRole> {

	private static final long serialVersionUID = 1L;
	private String dirId;			// 目录id
	private String roleCode;		// 角色编码
	private String ctrlType;		// 控制类型
	private Role role;				// 角色实体
	
	/**
	 * Package-private and initialised to an empty list, so it is not null unless a caller sets it
	 * to null; every other field here starts as null.
	 */
	List<String> fileDirIds = Lists.newArrayList();	// 目录IDs
	private List<DirGroup> groupList;				// 目录组集合
	private DirGroup dirGroup;						// 查询目录组用实体
	private FileDir fileDir;						// 查询目录实体
	
	public FileDirRole() {
		super();
	}
	
	/**
	 * Fills the three key fields; the role and the query fields stay null.
	 */
	public FileDirRole(String dirId, String roleCode, String ctrlType) {
		super();
		this.dirId = dirId;
		this.roleCode = roleCode;
		this.ctrlType = ctrlType;
	}

	@Id
	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}
	
	@Id
	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	
	@Id
	public String getCtrlType() {
		return ctrlType;
	}

	public void setCtrlType(String ctrlType) {
		this.ctrlType = ctrlType;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
	
	public List<String> getFileDirIds() {
		return fileDirIds;
	}

	public void setFileDirIds(List<String> fileDirIds) {
		this.fileDirIds = fileDirIds;
	}

	public List<DirGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<DirGroup> groupList) {
		this.groupList = groupList;
	}
	
	public DirGroup getDirGroup() {
		return dirGroup;
	}

	public void setDirGroup(DirGroup dirGroup) {
		this.dirGroup = dirGroup;
	}

	public FileDir getFileDir() {
		return fileDir;
	}

	public void setFileDir(FileDir fileDir) {
		this.fileDir = fileDir;
	}
	
}
