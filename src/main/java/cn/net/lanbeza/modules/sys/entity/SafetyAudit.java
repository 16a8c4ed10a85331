/*
 * Row of a password security audit built from user data, with no table of its own. Six getters
 * carry ExcelField, and their sort values 10 to 60 set the export column order; userCode,
 * auditType and endDate are not exported. auditType and endDate are filters that select which
 * users are listed, and auditResult holds the outcome text for each row.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.utils.excel.annotation.ExcelField;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 密码安全审计Entity：只查询sys_user，无单独的表
 */
public class SafetyAudit extends DataEntity<SafetyAudit> {

    private static final long serialVersionUID = 1L;

    private String userCode;            // 用户编码
    private String loginCode;           // 登录账号
    private String userName;            // 用户昵称
    /**
     * Boxed, so a user with no stored level reads as null rather than 0, which on the User
     * PWD_SECURITY_LEVEL scale would mean an initial password.
     */
    private Integer securityLevel;      // 密码安全级别（pwd_security_level）
    private Date loginDate;             // 最后登录时间
    private Date pwdUpdateDate;         // 密码修改时间
    private String auditResult;         // 审计结果
    /**
     * Codes are strings: "0" covers all four checks, and each of "1" to "4" selects one of them.
     */
    private String auditType;           // 审计类型：0全部，1初始密码，2简单密码，3定期未修改密码，4长期未登录
    private Date endDate;               // 查询条件：截止日期

    public SafetyAudit() {
        super();
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @ExcelField(title = "登录账号", sort = 10, type = 1)
    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    @ExcelField(title = "用户昵称", sort = 20, type = 1)
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @ExcelField(title = "密码安全级别", sort = 30, type = 1)
    public Integer getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(Integer securityLevel) {
        this.securityLevel = securityLevel;
    }

    @ExcelField(title = "最后登录时间", sort = 40, type = 1)
    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    @ExcelField(title = "密码修改时间", sort = 50, type = 1)
    public Date getPwdUpdateDate() {
        return pwdUpdateDate;
    }

    public void setPwdUpdateDate(Date pwdUpdateDate) {
        this.pwdUpdateDate = pwdUpdateDate;
    }

    @ExcelField(title = "审计结果", sort = 60, type = 1)
    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    /**
     * JsonIgnore keeps the filter date out of JSON output for audit rows.
     */
    @JsonIgnore
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
