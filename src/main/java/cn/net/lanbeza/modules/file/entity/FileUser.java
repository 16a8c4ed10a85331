/*
 * Represents a user's entry for an uploaded file: its own id, display name and category, an
 * optional directory, and the FileEntity holding the stored file. Validation annotations on the
 * getters require a name of at most 500 characters and cap the category at 20. The download path
 * is not stored. Each call to getFileDownloadPath asks the extension held by the FileService
 * singleton to build it from this object.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.modules.file.service.FileService;
import cn.net.lanbeza.modules.file.service.FileUploadServiceExtend;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 文件用户上传Entity
 * 
 */

public class FileUser extends DataEntity<FileUser> {

	private static final long serialVersionUID = 1L;

	// 文件用户ID
	private String fileUserId;

	// 文件名称
	private String fileName;

	// 文件分类
	private String fileCategory;

	// 文件实体
	private FileEntity fileEntity;

	private String dirId;
	
	private FileDir fileDir;

	public FileUser() {
	}

	public FileUser(String id) {
		fileUserId = id;
	}

	public FileUser(FileEntity fileEntity) {
		this.fileEntity = fileEntity;
	}

	@Id
	public String getFileUserId() {
		return fileUserId;
	}

	public void setFileUserId(String fileUserId) {
		this.fileUserId = fileUserId;
	}

	@NotBlank(message = "源文件名称不能为空")
	@Length(min = 0, max = 500, message = "源文件名称长度不能超过 500 个字符")
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Length(min = 0, max = 20, message = "文件分类（image图片、media媒体、file文档）长度不能大于 20 个字符")
	public String getFileCategory() {
		return fileCategory;
	}

	public void setFileCategory(String fileCategory) {
		this.fileCategory = fileCategory;
	}

	public FileEntity getFileEntity() {
		return fileEntity;
	}

	public void setFileEntity(FileEntity fileEntity) {
		this.fileEntity = fileEntity;
	}
	
	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public FileDir getFileDir() {
		return fileDir;
	}

	public void setFileDir(FileDir fileDir) {
		this.fileDir = fileDir;
	}

	/**
	 * Each call goes through FileService.getInstance(), so the service must be set up. Whatever
	 * fields getFileUrl reads from this object must be populated beforehand.
	 */
	public String getFileDownloadPath() {
		FileUploadServiceExtend serviceExtend = FileService.getInstance().getFileUploadServiceExtend();
		return serviceExtend.getFileUrl(this);
	}
}
