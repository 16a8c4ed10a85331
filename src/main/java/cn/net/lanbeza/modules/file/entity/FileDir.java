/*
 * Tree node for a file directory, holding its id, display name, owning office, company-level group
 * id and sort grade. The parent link is required, and it is left out of JSON as the back side of a
 * reference, so serializing a tree does not loop. The dirGroup, isAdmin and isEdit fields serve as
 * query inputs when fetching the directories a user may access.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.modules.sys.entity.Office;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 文件目录Entity
 */
public class FileDir extends TreeEntity<FileDir> {

	private static final long serialVersionUID = 1L;
	private String dirId;		// 目录id
	private String dirName;		// 目录名
	private Office office;		// 归属公司
	private String globalId;	// 公司级目录组
	private Integer sortGrade;	// 排序字段
	private DirGroup dirGroup;	// 目录组,用于级联查询有权限目录
	private String isAdmin;		// 是否为目录管理员,用于级联查询有权限目录
	private String isEdit;		// 是否为目录编辑者,用于级联查询有权限目录
	

	public FileDir() {
		super();
	}

	/**
	 * Sets only the id and leaves every other field null, as a lookup key.
	 */
	public FileDir(String dirId) {
		this.dirId = dirId;
	}
	
	/**
	 * Builds a node under the given parent; id, name and the other fields stay null.
	 */
	public FileDir(FileDir parent) {
		this.parent = parent;
	}

	@Id
	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}
	
	@NotBlank(message = "名称不能为空")
	@Length(min = 0, max = 30, message = "名称长度不能超过 30 个字符")
	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	
	public Office getOffice() {
		return office;
	}

	public void setOffice(Office office) {
		this.office = office;
	}
	
	@Length(min = 0, max = 10, message = "组id长度不能超过 10 个字符")
	public String getGlobalId() {
		return globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	@Override
	@JsonBackReference
	@NotNull(message="父级编号不能为空")
	public FileDir getParent() {
		return parent;
	}
	
	@Override
	public void setParent(FileDir parent) {
		this.parent = parent;
	}
	
	public Integer getSortGrade() {
		return sortGrade;
	}

	public void setSortGrade(Integer sortGrade) {
		this.sortGrade = sortGrade;
	}
	
	/**
	 * Returns only the directory id, which is null for a directory built without one.
	 */
	@Override
	public String toString() {
		return dirId;
	}

	public DirGroup getDirGroup() {
		return dirGroup;
	}

	public void setDirGroup(DirGroup dirGroup) {
		this.dirGroup = dirGroup;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}
	
}
