/*
 * Employee record keyed by empCode, exportable to Excel through ExcelField columns and linked to a
 * department, a company, posts and a login user. The department, company and login-user getters
 * lazily create empty objects, so the flat officeCode, officeName, companyCode and companyName
 * accessors can read and write through them without null checks. That lets flat spreadsheet or
 * form columns fill the nested entities. postCode and isAll are query filters only and are hidden
 * from JSON.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.common.utils.excel.annotation.ExcelField;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.hibernate.validator.constraints.Length;

/**
 * 员工Entity（表sys_employee，岗位关系sys_employee_post）
 */
public class Employee extends DataEntity<Employee> {

    private static final long serialVersionUID = 1L;

    private String empCode;         // 员工编码
    private String empNo;           // 员工工号
    private String empName;         // 员工姓名
    private String empNameEn;       // 英文名
    private String mobile;          // 手机号码
    private String officePhone;     // 办公电话
    private String email;           // 电子邮箱
    private String isLoginUser;     // 是否登录用户：0否，1是
    private Office office;          // 归属部门
    private Company company;        // 归属公司
    private String postCode;        // 查询条件：岗位编码
    private List<Post> postList;    // 岗位列表
    private User loginInfo;         // 登录用户信息
    /**
     * Primitive boolean, so it is false unless set.
     */
    private boolean isAll;          // 查询条件：是否不限数据权限

    public Employee() {
        super();
    }

    /**
     * Sets only the key; office, company and login info are created on first access.
     */
    public Employee(String empCode) {
        this.empCode = empCode;
    }

    @Id
    @Length(min = 0, max = 64, message = "员工编码长度不能超过 64 个字符")
    @ExcelField(title = "员工编码", sort = 10)
    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    @Length(min = 0, max = 100, message = "员工工号长度不能超过 100 个字符")
    @ExcelField(title = "员工工号", sort = 20)
    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    @Length(min = 0, max = 100, message = "员工姓名长度不能超过 100 个字符")
    @ExcelField(title = "员工姓名", sort = 30)
    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    @Length(min = 0, max = 100, message = "英文名长度不能超过 100 个字符")
    @ExcelField(title = "英文名", sort = 40)
    public String getEmpNameEn() {
        return empNameEn;
    }

    public void setEmpNameEn(String empNameEn) {
        this.empNameEn = empNameEn;
    }

    @Length(min = 0, max = 100, message = "手机号码长度不能超过 100 个字符")
    @ExcelField(title = "手机号码", sort = 90)
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Length(min = 0, max = 100, message = "办公电话长度不能超过 100 个字符")
    @ExcelField(title = "办公电话", sort = 100)
    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    @Length(min = 0, max = 300, message = "电子邮箱长度不能超过 300 个字符")
    @ExcelField(title = "电子邮箱", sort = 110)
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsLoginUser() {
        return isLoginUser;
    }

    public void setIsLoginUser(String isLoginUser) {
        this.isLoginUser = isLoginUser;
    }

    /**
     * 归属部门，为空时创建
     */
    public Office getOffice() {
        // Because a new Office is made on first read, getOfficeCode on a fresh Employee returns
        // null rather than throwing, and setOfficeCode stores the code on that new Office.
        if (office == null) {
            office = new Office();
        }
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    /**
     * 归属公司，为空时创建
     */
    public Company getCompany() {
        if (company == null) {
            company = new Company();
        }
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    @ExcelField(title = "部门编码", sort = 50)
    public String getOfficeCode() {
        // Delegates to the nested office, so this flat property exposes a nested field as one
        // spreadsheet column; the same holds for the three accessors below.
        return getOffice().getOfficeCode();
    }

    public void setOfficeCode(String officeCode) {
        getOffice().setOfficeCode(officeCode);
    }

    @ExcelField(title = "部门名称", sort = 60, type = 1)
    public String getOfficeName() {
        return getOffice().getOfficeName();
    }

    public void setOfficeName(String officeName) {
        getOffice().setOfficeName(officeName);
    }

    @ExcelField(title = "公司编码", sort = 70)
    public String getCompanyCode() {
        // Reading through getCompany creates an empty Company if none is set.
        return getCompany().getCompanyCode();
    }

    public void setCompanyCode(String companyCode) {
        getCompany().setCompanyCode(companyCode);
    }

    @ExcelField(title = "公司名称", sort = 80, type = 1)
    public String getCompanyName() {
        return getCompany().getCompanyName();
    }

    public void setCompanyName(String companyName) {
        getCompany().setCompanyName(companyName);
    }

    @JsonIgnore
    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * Returned as stored and may be null; unlike office and company, no empty list is created.
     */
    public List<Post> getPostList() {
        return postList;
    }

    public void setPostList(List<Post> postList) {
        this.postList = postList;
    }

    /**
     * 登录用户信息，为空时创建（其employee不输出JSON，避免循环）
     */
    public User getLoginInfo() {
        // Created lazily like the office, so login fields can be set directly on a new employee.
        if (loginInfo == null) {
            loginInfo = new User();
        }
        return loginInfo;
    }

    public void setLoginInfo(User loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Under JavaBeans naming, this getter exposes a property named all, while the setter exposes
     * one named isAll.
     */
    @JsonIgnore
    public boolean isAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }
}
