/*
 * Department node in a tree: it adds a code and a required name to TreeEntity, and its getParent
 * override carries JSON and validation annotations. Both parent overrides read and write the
 * inherited parent field directly.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 部门Entity（表sys_office）
 */
public class Office extends TreeEntity<Office> {

    private static final long serialVersionUID = 1L;

    private String officeCode;  // 部门编码
    private String officeName;  // 部门名称

    public Office() {
        super();
    }

    public Office(String officeCode) {
        this.officeCode = officeCode;
    }

    @Id
    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    @NotBlank(message = "部门名称不能为空")
    @Length(min = 0, max = 100, message = "部门名称长度不能超过 100 个字符")
    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * JsonBackReference makes Jackson skip parent when writing an Office. NotNull makes validation
     * fail for any office whose parent is null, so even a top-level office needs a non-null parent
     * object to pass.
     */
    @Override
    @JsonBackReference
    @NotNull(message = "上级部门不能为空")
    public Office getParent() {
        return parent;
    }

    @Override
    public void setParent(Office parent) {
        this.parent = parent;
    }
}
