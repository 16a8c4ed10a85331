/*
 * Bean for a module record: a code, a required name and an optional description, with Bean
 * Validation rules on the getters. moduleCode is the @Id-marked property, and the one-argument
 * constructor sets only it, which leaves the name and description null.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 模块Entity（表sys_module）
 */
public class Module extends DataEntity<Module> {

    private static final long serialVersionUID = 1L;

    private String moduleCode;      // 模块编码
    private String moduleName;      // 模块名称
    private String description;     // 模块描述

    public Module() {
        super();
    }

    public Module(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    @Id
    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    /**
     * Both rules apply together: NotBlank rejects null, empty or whitespace-only names, so a valid
     * name is 1 to 100 characters long.
     */
    @NotBlank(message = "模块名称不能为空")
    @Length(min = 0, max = 100, message = "模块名称长度不能超过 100 个字符")
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Length treats null as valid, so a missing description passes and only text over 500
     * characters fails.
     */
    @Length(min = 0, max = 500, message = "模块描述长度不能超过 500 个字符")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
