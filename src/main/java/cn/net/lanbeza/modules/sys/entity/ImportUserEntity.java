/*
 * One row of a user import spreadsheet: a plain bean whose ExcelField titles and sort values
 * define the columns. All fields are flat strings, so department and company arrive as separate
 * code and name columns rather than as nested entities. No validation is declared here.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.utils.excel.annotation.ExcelField;

/**
 * 员工用户导入的Excel行（EmpUserController.importFile）
 */
public class ImportUserEntity {

    private String empCode;     // 员工编码（同登录账号）
    private String empName;     // 姓名
    private String mobile;      // 手机号码
    private String officePhone; // 办公电话
    private String email;       // 电子邮箱
    private String officeCode;  // 部门编码
    private String officeName;  // 部门名称
    private String companyName; // 公司名称

    /**
     * Column order by sort: 10 login account, 20 name, 30 mobile, 40 office phone, 50 email, 60
     * and 70 department code and name, 80 company name.
     */
    @ExcelField(title = "登录账号", sort = 10)
    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    @ExcelField(title = "姓名", sort = 20)
    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    @ExcelField(title = "手机号码", sort = 30)
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @ExcelField(title = "办公电话", sort = 40)
    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    @ExcelField(title = "电子邮箱", sort = 50)
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The department comes as both code and name, unlike the company.
     */
    @ExcelField(title = "部门编码", sort = 60)
    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    @ExcelField(title = "部门名称", sort = 70)
    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * Only a company name column exists, with no company code.
     */
    @ExcelField(title = "公司名称", sort = 80)
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
