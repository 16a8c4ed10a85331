/*
 * Builds the settings for one file upload from configuration. The constructor does all the work,
 * in this order: it resolves the dated upload directory into a relative and an absolute path,
 * computes the per-file and total size limits, and joins the enabled suffix lists into one. Each
 * setting is read first from a "file."-prefixed key and then from an unprefixed fallback key. The
 * other members are plain properties that callers fill in for each upload. getAbsolutePathByRel
 * rebuilds an absolute path from a stored relative path, using the same base prefix as the
 * constructor.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 文件上传Entity
 * 
 */

public class FileParms implements Serializable {

	// 文件分类：图片文件
	public static final String FILE_TYPE_IMAGE = "image";
	// 文件分类：媒体文件
	public static final String FILE_TYPE_MEDIA = "media";
	// 文件分类：附件
	public static final String FILE_TYPE_FILE = "file";

	// 上传基础路径
	public static final String FILEUPLOAD_BASE_URL = "$fileupload/";

	private static final long serialVersionUID = 1L;

	// 业务分类
	private String bizCategory;
	// 业务主键
	private String bizKey;

	// 文件上传控件类型(media:音视频文件\image:图片文件\file:附件)
	private String uploadType = FILE_TYPE_FILE;
	// 只读
	private String readonly = "false";

	// 文件上传是否多选(true:是;false:否)
	private String multiFile = "true";
	// 图片文件最大宽
	private Integer imageMaxWidth = -1;
	// 图片文件最大高
	private Integer imageMaxHeight = -1;

	// 允许从服务器选择已上传文件(true:是;false:否)
	private String allowServerSelect = "false";
	// 最大上传文件数量
	private Integer maxUploadNum = -1;

	// 延迟上传(true:是;false:否)
	private String lazyUpload = "false";

	// 文件相对路径
	private String relativePath;

	// 文件绝对路径
	private String absolutePath;

	// 允许附件尺寸大小(字节)
	private Long maxFileSize;
	// 允许上传总附件尺寸大小(字节)
	private Long maxFilesSize;
	// 允许附件文件后缀
	private String allowSuffixs;
	// 允许图片附件文件后缀
	private String imageAllowSuffixs;
	// 允许音视频附件文件后缀
	private String mediaAllowSuffixs;
	// 允许普通附件文件后缀
	private String fileAllowSuffixs;

	// 文件ID
	private String fileId;
	// 文件MD5
	private String fileMd5;
	// 文件名称
	private String fileName;
	// 文件扩展名
	private String fileExtension;
	/**
	 * Starts as the platform separator but can be replaced; the path building in this class uses
	 * File.separator directly, not this field.
	 */
	private String separator = File.separator;
	
	private String fileUserId;
	
	private String dirId;
	
	private String thumbnails;
	
	public FileParms() {

		// The "file." key wins; the plain "uploadPath" key is only consulted when it is blank,
		// with "{yyyy}{MM}/" passed as the default.
		String uploadPath = Global.getConfig("file.uploadPath");
		if (StringUtils.isBlank(uploadPath)) {
			uploadPath = Global.getConfig("uploadPath", "{yyyy}{MM}/");
		}

		// When the path contains no brace pairs, tokens is null and the path is used as written.
		String[] tokens = StringUtils.substringsBetween(uploadPath, "{", "}");
		if (tokens != null) {
			for (String token : tokens) {
				// Only these date patterns are replaced, each by what DateUtils.getDate returns
				// for it. For "{yyyy}{MM}/", both tokens are replaced. Any other token, such as
				// "{abc}", is left in the path with its braces.
				if (StringUtils.inString(token, "yyyy", "MM", "dd", "HH", "mm", "ss", "E")) {
					uploadPath = StringUtils.replace(uploadPath, "{" + token + "}", DateUtils.getDate(token));
				}
			}
		}

		this.relativePath = FileUtils.path(uploadPath);
		// The absolute path uses the raw substituted path, while the relative path is first passed
		// through FileUtils.path, so the two are not derived identically.
		this.absolutePath = Global.getUserfilesBaseDir(FILEUPLOAD_BASE_URL + uploadPath + File.separator);

		String maxFileSizes = Global.getConfig("file.maxFileSize");
		if (StringUtils.isBlank(maxFileSizes)) {
			maxFileSizes = Global.getConfig("maxFileSize");
		}
		if (StringUtils.isNotBlank(maxFileSizes)) {
			// The value is a product written with "*". For example, "5*1024*1024" splits into 5,
			// 1024 and 1024, and multiplies to 5242880. A non-numeric factor makes Long.valueOf
			// throw, and a product too large for a long wraps without error.
			String[] factors = StringUtils.split(maxFileSizes, "*");
			this.maxFileSize = 1L;
			for (String factor : factors) {
				this.maxFileSize *= Long.valueOf(factor);
			}
		} else {
			this.maxFileSize = 0L;
		}
		// A missing setting, or a product of zero or less, falls back to 5242880 bytes
		// (5*1024*1024).
		if (this.maxFileSize < 1L) {
			this.maxFileSize = 5242880L;
		}

		// 最大上传总文件大小
		String maxFilesSizes = Global.getConfig("file.maxFilesSize");
		if (StringUtils.isBlank(maxFilesSizes)) {
			maxFilesSizes = Global.getConfig("maxFilesSize");
		}
		if (StringUtils.isNotBlank(maxFilesSizes)) {
			String[] factors = StringUtils.split(maxFilesSizes, "*");
			this.maxFilesSize = 1L;
			for (String factor : factors) {
				this.maxFilesSize *= Long.valueOf(factor);
			}
		} else {
			this.maxFilesSize = 0L;
		}
		// A missing or non-positive total falls back to 104857600 bytes (100*1024*1024).
		if (this.maxFilesSize < 1L) {
			this.maxFilesSize = 104857600L;
		}

		if (this.fileName != null) {
			fileName = fileName.trim();
			fileExtension = FileUtils.getFileExtension(fileName);
		}

		// Collects the enabled suffixes of all three categories into one comma-terminated list.
		// For example, image "jpg,png", media "mp4" and file "-1" give "jpg,png," and then
		// "jpg,png,mp4,". The file category is skipped.
		allowSuffixs = "";

		// 图片 文件后缀名
		imageAllowSuffixs = Global.getConfig("file.imageAllowSuffixs");
		if (StringUtils.isBlank(imageAllowSuffixs)) {
			// "-1" marks a category as disabled: it is left out of allowSuffixs, but the category
			// field itself keeps the value "-1".
			imageAllowSuffixs = Global.getConfig("imageAllowSuffixs", "-1");
		}
		if (!"-1".equals(imageAllowSuffixs)) {
			allowSuffixs += imageAllowSuffixs;
			// Ensures a comma before the next category is appended, without doubling one that the
			// configured value already ends with.
			if (!allowSuffixs.endsWith(",")) {
				allowSuffixs += ",";
			}
		}

		// 媒体 文件后缀名
		mediaAllowSuffixs = Global.getConfig("file.mediaAllowSuffixs");
		if (StringUtils.isBlank(mediaAllowSuffixs)) {
			mediaAllowSuffixs = Global.getConfig("mediaAllowSuffixs", "-1");
		}
		if (!"-1".equals(mediaAllowSuffixs)) {
			allowSuffixs += mediaAllowSuffixs;
			if (!allowSuffixs.endsWith(",")) {
				allowSuffixs += ",";
			}
		}

		// 普通文件后缀名
		fileAllowSuffixs = Global.getConfig("file.fileAllowSuffixs");
		if (StringUtils.isBlank(fileAllowSuffixs)) {
			fileAllowSuffixs = Global.getConfig("fileAllowSuffixs", "-1");
		}
		if (!"-1".equals(fileAllowSuffixs)) {
			allowSuffixs += fileAllowSuffixs;
			if (!allowSuffixs.endsWith(",")) {
				allowSuffixs += ",";
			}
		}
	}

	public String getBizCategory() {
		return bizCategory;
	}

	public void setBizCategory(String bizCategory) {
		this.bizCategory = bizCategory;
	}

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public String getUploadType() {
		return this.uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public String getReadonly() {
		return this.readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getMultiFile() {
		return this.multiFile;
	}

	public void setMultiFile(String multiFile) {
		this.multiFile = multiFile;
	}

	public Integer getImageMaxWidth() {
		return this.imageMaxWidth;
	}

	public void setImageMaxWidth(Integer imageMaxWidth) {
		this.imageMaxWidth = imageMaxWidth;
	}

	public Integer getImageMaxHeight() {
		return this.imageMaxHeight;
	}

	public void setImageMaxHeight(Integer imageMaxHeight) {
		this.imageMaxHeight = imageMaxHeight;
	}

	public String getAllowServerSelect() {
		return this.allowServerSelect;
	}

	public void setAllowServerSelect(String allowServerSelect) {
		this.allowServerSelect = allowServerSelect;
	}

	public Integer getMaxUploadNum() {
		return this.maxUploadNum;
	}

	public void setMaxUploadNum(Integer maxUploadNum) {
		this.maxUploadNum = maxUploadNum;
	}

	public String getLazyUpload() {
		return lazyUpload;
	}

	public void setLazyUpload(String lazyUpload) {
		this.lazyUpload = lazyUpload;
	}

	public Long getMaxFileSize() {
		return this.maxFileSize;
	}

	/**
	 * Setting the limit here skips the constructor's fallback, so a null or non-positive value is
	 * stored as given.
	 */
	public void setMaxFileSize(Long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public Long getMaxFilesSize() {
		return this.maxFilesSize;
	}

	public void setMaxFilesSize(Long maxFilesSize) {
		this.maxFilesSize = maxFilesSize;
	}

	public String getAllowSuffixs() {
		return allowSuffixs;
	}

	public void setAllowSuffixs(String allowSuffixs) {
		this.allowSuffixs = allowSuffixs;
	}

	public String getImageAllowSuffixs() {
		return imageAllowSuffixs;
	}

	public void setImageAllowSuffixs(String imageAllowSuffixs) {
		this.imageAllowSuffixs = imageAllowSuffixs;
	}

	public String getMediaAllowSuffixs() {
		return mediaAllowSuffixs;
	}

	public void setMediaAllowSuffixs(String mediaAllowSuffixs) {
		this.mediaAllowSuffixs = mediaAllowSuffixs;
	}

	public String getFileAllowSuffixs() {
		return fileAllowSuffixs;
	}

	public void setFileAllowSuffixs(String fileAllowSuffixs) {
		this.fileAllowSuffixs = fileAllowSuffixs;
	}

	public String getRelativePath() {
		return relativePath;
	}

	/**
	 * Only the relative path changes; absolutePath keeps the value the constructor computed unless
	 * it is set as well.
	 */
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileUserId() {
		return fileUserId;
	}

	public void setFileUserId(String fileUserId) {
		this.fileUserId = fileUserId;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}
	
	/**
	 * Applies the same "$fileupload/" prefix and trailing File.separator as the constructor, but
	 * to the caller's path without date-token substitution.
	 */
	public String getAbsolutePathByRel(String rpath) {
		return Global.getUserfilesBaseDir(FILEUPLOAD_BASE_URL + rpath + File.separator);
	}
}
