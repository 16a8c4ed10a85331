/*
 * Company node in a tree, keyed by companyCode, that also carries the departments it includes and
 * the roles granted its data scope. The office accessor lazily creates an empty Office, so that
 * callers and mappers can read or set the comma-separated office codes through it without null
 * checks. The parent getter adds the Jackson back-reference, so that serializing a tree does not
 * loop, and requires a parent.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 公司Entity（表sys_company，公司部门关系sys_company_office）
 */
public class Company extends TreeEntity<Company> {

    private static final long serialVersionUID = 1L;

    private String companyCode;         // 公司编码
    private String viewCode;            // 显示编码
    private String companyName;         // 公司名称
    private String companyNameSimple;   // 公司简称
    private Office office;              // 包含的部门（officeCode、officeName为逗号分隔）
    private String[] roleCodes;         // 授权此公司数据权限的角色

    public Company() {
        super();
    }

    /**
     * Sets only the key; the office is still created lazily on first access.
     */
    public Company(String companyCode) {
        this.companyCode = companyCode;
    }

    @Id
    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    @Length(min = 0, max = 100, message = "公司代码长度不能超过 100 个字符")
    public String getViewCode() {
        return viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    @NotBlank(message = "公司名称不能为空")
    @Length(min = 0, max = 200, message = "公司名称长度不能超过 200 个字符")
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Length(min = 0, max = 200, message = "公司简称长度不能超过 200 个字符")
    public String getCompanyNameSimple() {
        return companyNameSimple;
    }

    public void setCompanyNameSimple(String companyNameSimple) {
        this.companyNameSimple = companyNameSimple;
    }

    /**
     * 包含的部门，为空时创建
     */
    public Office getOffice() {
        // The lazy creation means this getter never returns null, but it changes the entity on
        // first read: after setOffice(null), the next get yields a new empty Office.
        if (office == null) {
            office = new Office();
        }
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    /**
     * The array is returned as stored, not copied, so changes made by a caller reach this entity.
     */
    public String[] getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(String[] roleCodes) {
        this.roleCodes = roleCodes;
    }

    @Override
    @JsonBackReference
    @NotNull(message = "上级公司不能为空")
    public Company getParent() {
        return parent;
    }

    @Override
    public void setParent(Company parent) {
        this.parent = parent;
    }
}
