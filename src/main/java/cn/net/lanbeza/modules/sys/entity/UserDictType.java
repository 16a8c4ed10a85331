/*
 * Describes a user dictionary type by its code and display name; the code is marked as the
 * identifier, and both are capped at 100 characters.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 用户字典类型Entity
 */
public class UserDictType extends DataEntity<UserDictType> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 字典类型
	 */
	private String dictTypeCode;
	/**
	 * 字典类型名称
	 */
	private String dictTypeName;
	public UserDictType() {
		super();
	}

	public UserDictType(String dictTypeCode) {
		this.dictTypeCode = dictTypeCode;
	}

	@Id
	@NotBlank(message = "用户字典不能为空")
	@Length(min=0, max=100, message="用户字典类型长度不能超过 100 个字符")
	public String getDictTypeCode() {
		return dictTypeCode;
	}

	public void setDictTypeCode(String dictTypeCode) {
		this.dictTypeCode = dictTypeCode;
	}
	@Length(min=0, max=100, message="字典类型名称长度不能大于 100 个字符")
	public String getDictTypeName() {
		return dictTypeName;
	}

	public void setDictTypeName(String dictTypeName) {
		this.dictTypeName = dictTypeName;
	}

}
