/*
 * Stored file record holding its id, relative storage path, type, suffix, byte size and MD5, plus
 * upload parameters that are kept out of JSON. From these same fields it derives a human-readable
 * size and two locations. The first is an absolute disk path under the userfiles base directory,
 * the second a download path under /userfiles/. Both locations end in fileId followed directly by
 * fileSuffix.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.common.utils.ByteSizeUtils;
import cn.net.lanbeza.common.utils.FileUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

import org.hibernate.validator.constraints.Length;

/**
 * 文件实体Entity
 */
public class FileEntity extends DataEntity<FileEntity> {
	
	private static final long serialVersionUID = 1L;
	private String fileId;		// 文件id
	private String filePath;	// 存库文件相对路径
	private String fileType;	// 文件类型
	private String fileSuffix;	// 文件扩展名
	private Long fileSize;		// 文件大小
	private String fileMd5;		// 文件md5值
	private FileParms fileParms;		// 文件参数信息
	
	public FileEntity() {
		super();
	}

	public FileEntity(String fileId){
		super();
		this.fileId = fileId;
	}

	@Id
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	@Length(min = 0, max = 1000, message = "存库文件相对路径长度不能大于 1000 个字符")
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	@Length(min = 0, max = 200, message = "文件类型长度不能大于 200 个字符")
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	@Length(min = 0, max = 100, message = "文件扩展名长度不能大于 100 个字符")
	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
	
	public Long getFileSize() {
		return fileSize;
	}
	
	/**
	 * 获取自动转换单位的文件大小
	 * @return
	 */
	public String getFileSizeFormat() {
		// Passes the raw byte count to ByteSizeUtils, which formats it with a unit.
		return ByteSizeUtils.byteSize(fileSize);
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	@Length(min = 0, max = 64, message = "文件MD5长度不能大于 64 个字符")
	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	@JsonIgnore
	public FileParms getFileParms() {
		return fileParms;
	}

	public void setFileParms(FileParms fileParms) {
		this.fileParms = fileParms;
	}
	
	/**
	 * 获取文件磁盘绝对路径
	 * @return
	 */
	@JsonIgnore
	public String getFileAbsolutePath() {
		// Joins FILEUPLOAD_BASE_URL, filePath and a separator, resolves that under the userfiles
		// base directory, then appends fileId and fileSuffix with nothing between them. For
		// example, id abc with suffix .pdf ends in abc.pdf, while a suffix of pdf would give
		// abcpdf.
		return Global.getUserfilesBaseDir(FileParms.FILEUPLOAD_BASE_URL+filePath+File.separator)+fileId+fileSuffix;
	}

	/**
	 * 获取文件下载相对路径
	 * @return
	 */
	@JsonIgnore
	public String getFileDownloadPath() {
		// The prefix mixes / with File.separator, and FileUtils.path normalizes only that prefix.
		// fileId and fileSuffix are appended after the call, so the file name never passes through
		// it.
		return FileUtils.path("/userfiles/"+File.separator+FileParms.FILEUPLOAD_BASE_URL+File.separator+filePath+File.separator)+ fileId + fileSuffix;
	}
}
