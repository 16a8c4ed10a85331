/*
 * Holds a message template: the owning module code, a lookup key, a display name, a type and the
 * template body, with validation rules on the getters. The id constructor sets only the inherited
 * id.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 消息模板Entity（表sys_msg_template，主键id）
 */
public class MsgTemplate extends DataEntity<MsgTemplate> {

	private static final long serialVersionUID = 1L;

	private String moduleCode;	// 归属模块
	private String tplKey;		// 模板键值
	private String tplName;		// 模板名称
	private String tplType;		// 模板类型
	private String tplContent;	// 模板内容

	public MsgTemplate() {
		super();
	}

	public MsgTemplate(String id) {
		this.id = id;
	}

	/**
	 * Length lets null pass, so the owning module is optional and only values over 64 characters
	 * fail.
	 */
	@Length(min = 0, max = 64, message = "归属模块长度不能超过 64 个字符")
	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/**
	 * tplKey must be non-blank and at most 100 characters; tplName below follows the same rule.
	 */
	@NotBlank(message = "模板键值不能为空")
	@Length(min = 0, max = 100, message = "模板键值长度不能超过 100 个字符")
	public String getTplKey() {
		return tplKey;
	}

	public void setTplKey(String tplKey) {
		this.tplKey = tplKey;
	}

	@NotBlank(message = "模板名称不能为空")
	@Length(min = 0, max = 100, message = "模板名称长度不能超过 100 个字符")
	public String getTplName() {
		return tplName;
	}

	public void setTplName(String tplName) {
		this.tplName = tplName;
	}

	@Length(min = 0, max = 16, message = "模板类型长度不能超过 16 个字符")
	public String getTplType() {
		return tplType;
	}

	public void setTplType(String tplType) {
		this.tplType = tplType;
	}

	/**
	 * tplContent carries no length constraint here, unlike the other text fields.
	 */
	public String getTplContent() {
		return tplContent;
	}

	public void setTplContent(String tplContent) {
		this.tplContent = tplContent;
	}

}
