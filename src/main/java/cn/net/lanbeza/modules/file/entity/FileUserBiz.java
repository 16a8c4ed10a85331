/*
 * Links a file-user record to a business object, identified by a business category and business
 * key. The (category, key) constructors also capture fileUserIds from the current HTTP request.
 * They read the request parameter whose name is the category itself. Outside a request, or when
 * that parameter is absent, fileUserIds stays null. Length constraints cap the category at 32
 * characters and the key at 64.
 */
package cn.net.lanbeza.modules.file.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.common.web.Servlets;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.validator.constraints.Length;

/**
 * 业务文件用户Entity
 * 
 */

public class FileUserBiz extends DataEntity<FileUserBiz> {

	private static final long serialVersionUID = 1L;

	// 用户业务关联id
	private String fileUserBizId;

	// 文件用户
	private FileUser fileUser;

	// 业务分类
	private String bizCategory;

	// 业务主键
	private String bizKey;

	private String fileUserIds;

	private String bizCategoryWhere;

	private String bizKeyWhere;

	public FileUserBiz() {
	}

	public FileUserBiz(String fileUserBizId) {
		this.fileUserBizId = fileUserBizId;
	}

	public FileUserBiz(FileUser fileUser) {
		this.fileUser = fileUser;
	}

	/**
	 * The category is used twice: it is stored, and it names the request parameter to read. For
	 * example, category "attach" reads the parameter "attach".
	 */
	public FileUserBiz(String bizCategory, String bizKey) {
		this.bizCategory = bizCategory;
		this.bizKey = bizKey;
		// Servlets.getRequest() returns null when there is no current request, so fileUserIds is
		// left unset rather than failing.
		HttpServletRequest request = Servlets.getRequest();
		if (request != null) {
			this.fileUserIds = Servlets.getRequest().getParameter(bizCategory);
		}
	}

	/**
	 * The business key is the entity's id, so bizObj must not be null. The request parameter
	 * lookup of the two-argument constructor still applies.
	 */
	public FileUserBiz(String bizCategory, DataEntity<?> bizObj) {
		this(bizCategory, bizObj.getId());
	}

	@Id
	public String getFileUserBizId() {
		return fileUserBizId;
	}

	public void setFileUserBizId(String fileUserBizId) {
		this.fileUserBizId = fileUserBizId;
	}

	@Length(min = 0, max = 32, message = "业务类型长度不能大于 32 个字符")
	public String getBizCategory() {
		return bizCategory;
	}

	public void setBizCategory(String bizCategory) {
		this.bizCategory = bizCategory;
	}

	@Length(min = 0, max = 64, message = "业务主键长度不能大于 64 个字符")
	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public FileUser getFileUser() {
		return fileUser;
	}

	public void setFileUser(FileUser fileUser) {
		this.fileUser = fileUser;
	}

	public String getFileUserIds() {
		return fileUserIds;
	}

	public void setFileUserIds(String fileUserIds) {
		this.fileUserIds = fileUserIds;
	}

	public String getBizCategoryWhere() {
		return bizCategoryWhere;
	}

	public void setBizCategoryWhere(String bizCategoryWhere) {
		this.bizCategoryWhere = bizCategoryWhere;
	}

	public String getBizKeyWhere() {
		return bizKeyWhere;
	}

	public void setBizKeyWhere(String bizKeyWhere) {
		this.bizKeyWhere = bizKeyWhere;
	}
}
