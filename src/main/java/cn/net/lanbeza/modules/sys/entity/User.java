/*
 * User bean holding account, contact, login, password-security and extension columns, plus query
 * conditions and the role, menu and data-scope lists. Validation and ExcelField annotations on the
 * getters set the input rules and the export columns, sorted 10 to 80. Three methods compute
 * results. getEmployee creates an empty Employee on first use. getRoleCode falls back to the role
 * object set by the User(Role) constructor. isAdmin combines the super-admin code list with
 * mgrType. The stored password, the security answers, the password record and the session id are
 * JsonIgnore and stay out of JSON output.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.common.utils.excel.annotation.ExcelField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 用户Entity（表sys_user）
 */
public class User extends DataEntity<User> {

    private static final long serialVersionUID = 1L;

    /**
     * 超级管理员编码（逗号分隔，第一个为系统管理员）
     */
    public static final String SUPER_ADMIN_CODE = "system";

    /**
     * 密码安全级别：0初始密码，1很弱，2弱，3中等，4强
     */
    public static final int PWD_SECURITY_LEVEL_INITPWD = 0;
    /**
     * Values rise with strength from VERYWEAK 1 to STRONG 4, and INITPWD takes 0, the lowest
     * value; so a check such as level < MEDIUM also catches initial passwords.
     */
    public static final int PWD_SECURITY_LEVEL_VERYWEAK = 1;
    public static final int PWD_SECURITY_LEVEL_WEAK = 2;
    public static final int PWD_SECURITY_LEVEL_MEDIUM = 3;
    public static final int PWD_SECURITY_LEVEL_STRONG = 4;

    private String userCode;
    private String loginCode;
    private String userName;
    /**
     * setPassword stores exactly what it is given, with no encryption of its own, so callers pass
     * the value already in encrypted form.
     */
    private String password;        // 密码（加密后）
    private String email;
    private String mobile;
    private String phone;           // 办公电话
    private String sign;            // 个性签名
    private String photo;           // 头像
    private String corpCode;        // 租户编码
    private String corpName;        // 租户名称
    /**
     * userType "1" is the case where refCode holds an employee code and refObj an Employee.
     */
    private String userType;        // 用户类型：0默认/注册用户，1人员用户
    private String mgrType;         // 管理员类型：0非管理员，1集团管理员，2二级管理员
    private String refCode;         // 关联编码（userType为1时为员工编码）
    private String refName;         // 关联名称
    /**
     * Typed as Object, so readers cast it according to userType; it is JsonIgnore.
     */
    private Object refObj;          // 关联对象（userType为1时为Employee）
    private Employee employee;      // 员工信息
    private String wxOpenid;        // 微信openid

    private String extendS1;
    private String extendS2;
    private String extendS3;        // 固定登录IP
    private String extendS4;
    private String extendS5;
    private String extendS6;
    private String extendS7;
    private String extendS8;

    private String loginIp;         // 本次登录IP
    private Date loginDate;         // 本次登录时间
    /**
     * oldLoginIp and oldLoginDate keep the previous login beside the current loginIp and
     * loginDate; nothing in this class copies one pair into the other.
     */
    private String oldLoginIp;      // 上次登录IP
    private Date oldLoginDate;      // 上次登录时间
    private String sessionId;       // 当前会话ID
    private Date freezeDate;        // 冻结时间

    private Integer pwdSecurityLevel;   // 密码安全级别
    private Date pwdUpdateDate;         // 密码修改时间
    /**
     * Text of [password, time] pairs; its getter is JsonIgnore, so old passwords are not written
     * to JSON.
     */
    private String pwdUpdateRecord;     // 密码修改记录：[["密码","时间"],...]
    private String pwdQuestion;
    private String pwdQuestionAnswer;
    private String pwdQuestion2;
    private String pwdQuestionAnswer2;
    private String pwdQuestion3;
    private String pwdQuestionAnswer3;
    private Date pwdQuestUpdateDate;    // 密保问题修改时间

    private String roleCode;        // 查询条件：角色编码
    private Role role;              // 查询条件：角色
    private String menuCode;        // 查询条件：菜单编码
    private boolean isAll;          // 查询条件：是否不限数据权限
    private List<Role> roleList;                    // 角色列表
    /**
     * Only menuList starts as an empty list; roleList and userDataScopeList start null and need a
     * null check.
     */
    private List<Menu> menuList = new ArrayList<Menu>(); // 用户授权菜单
    private List<UserDataScope> userDataScopeList;  // 用户数据权限

    public User() {
        super();
    }

    /**
     * Sets only userCode; role stays null, so getRoleCode returns whatever setRoleCode gave, or
     * null.
     */
    public User(String userCode) {
        this.userCode = userCode;
    }

    /**
     * 按角色查询用户（user.role.roleCode）
     */
    public User(Role role) {
        // Only role is set, so userCode is null and isSuperAdmin() is false for this query object.
        this.role = role;
    }

    @Id
    @ExcelField(title = "用户编码", sort = 10)
    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * NotBlank plus Length means 1 to 100 characters that are not all whitespace.
     */
    @NotBlank(message = "登录账号不能为空")
    @Length(min = 0, max = 100, message = "登录账号长度不能超过 100 个字符")
    @ExcelField(title = "登录账号", sort = 20)
    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    @NotBlank(message = "用户昵称不能为空")
    @Length(min = 0, max = 100, message = "用户昵称长度不能超过 100 个字符")
    @ExcelField(title = "用户昵称", sort = 30)
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Length lets null pass, so email, mobile and phone are optional and only their upper limits
     * are checked.
     */
    @Length(min = 0, max = 300, message = "电子邮箱长度不能超过 300 个字符")
    @ExcelField(title = "电子邮箱", sort = 40)
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Length(min = 0, max = 100, message = "手机号码长度不能超过 100 个字符")
    @ExcelField(title = "手机号码", sort = 50)
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Length(min = 0, max = 100, message = "办公电话长度不能超过 100 个字符")
    @ExcelField(title = "办公电话", sort = 60)
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Length(min = 0, max = 200, message = "个性签名长度不能超过 200 个字符")
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Length(min = 0, max = 1000, message = "头像路径长度不能超过 1000 个字符")
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMgrType() {
        return mgrType;
    }

    public void setMgrType(String mgrType) {
        this.mgrType = mgrType;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    @JsonIgnore
    public Object getRefObj() {
        return refObj;
    }

    public void setRefObj(Object refObj) {
        this.refObj = refObj;
    }

    /**
     * 员工信息，为空时创建（列表查询条件employee.office、employee.company）
     */
    @JsonIgnore
    @ExcelField(title = "归属部门", sort = 70, type = 1, attrName = "employee.office.officeName")
    public Employee getEmployee() {
        // Because of this lazy creation the getter never returns null. Its first call stores a new
        // empty Employee, so reading employee.office for an export or a query condition leaves the
        // field set. setEmployee(null) is undone by the next get.
        if (employee == null) {
            employee = new Employee();
        }
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getExtendS1() {
        return extendS1;
    }

    public void setExtendS1(String extendS1) {
        this.extendS1 = extendS1;
    }

    public String getExtendS2() {
        return extendS2;
    }

    public void setExtendS2(String extendS2) {
        this.extendS2 = extendS2;
    }

    public String getExtendS3() {
        return extendS3;
    }

    public void setExtendS3(String extendS3) {
        this.extendS3 = extendS3;
    }

    public String getExtendS4() {
        return extendS4;
    }

    public void setExtendS4(String extendS4) {
        this.extendS4 = extendS4;
    }

    public String getExtendS5() {
        return extendS5;
    }

    public void setExtendS5(String extendS5) {
        this.extendS5 = extendS5;
    }

    public String getExtendS6() {
        return extendS6;
    }

    public void setExtendS6(String extendS6) {
        this.extendS6 = extendS6;
    }

    public String getExtendS7() {
        return extendS7;
    }

    public void setExtendS7(String extendS7) {
        this.extendS7 = extendS7;
    }

    public String getExtendS8() {
        return extendS8;
    }

    public void setExtendS8(String extendS8) {
        this.extendS8 = extendS8;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    /**
     * The export column uses the current login time, not oldLoginDate.
     */
    @ExcelField(title = "最后登录时间", sort = 80, type = 1)
    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public String getOldLoginIp() {
        return oldLoginIp;
    }

    public void setOldLoginIp(String oldLoginIp) {
        this.oldLoginIp = oldLoginIp;
    }

    public Date getOldLoginDate() {
        return oldLoginDate;
    }

    public void setOldLoginDate(Date oldLoginDate) {
        this.oldLoginDate = oldLoginDate;
    }

    /**
     * The session id and the three answer getters are JsonIgnore, while the question texts
     * themselves are serialized.
     */
    @JsonIgnore
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Date getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(Date freezeDate) {
        this.freezeDate = freezeDate;
    }

    public Integer getPwdSecurityLevel() {
        return pwdSecurityLevel;
    }

    public void setPwdSecurityLevel(Integer pwdSecurityLevel) {
        this.pwdSecurityLevel = pwdSecurityLevel;
    }

    public Date getPwdUpdateDate() {
        return pwdUpdateDate;
    }

    public void setPwdUpdateDate(Date pwdUpdateDate) {
        this.pwdUpdateDate = pwdUpdateDate;
    }

    @JsonIgnore
    public String getPwdUpdateRecord() {
        return pwdUpdateRecord;
    }

    public void setPwdUpdateRecord(String pwdUpdateRecord) {
        this.pwdUpdateRecord = pwdUpdateRecord;
    }

    public String getPwdQuestion() {
        return pwdQuestion;
    }

    public void setPwdQuestion(String pwdQuestion) {
        this.pwdQuestion = pwdQuestion;
    }

    @JsonIgnore
    public String getPwdQuestionAnswer() {
        return pwdQuestionAnswer;
    }

    public void setPwdQuestionAnswer(String pwdQuestionAnswer) {
        this.pwdQuestionAnswer = pwdQuestionAnswer;
    }

    public String getPwdQuestion2() {
        return pwdQuestion2;
    }

    public void setPwdQuestion2(String pwdQuestion2) {
        this.pwdQuestion2 = pwdQuestion2;
    }

    @JsonIgnore
    public String getPwdQuestionAnswer2() {
        return pwdQuestionAnswer2;
    }

    public void setPwdQuestionAnswer2(String pwdQuestionAnswer2) {
        this.pwdQuestionAnswer2 = pwdQuestionAnswer2;
    }

    public String getPwdQuestion3() {
        return pwdQuestion3;
    }

    public void setPwdQuestion3(String pwdQuestion3) {
        this.pwdQuestion3 = pwdQuestion3;
    }

    @JsonIgnore
    public String getPwdQuestionAnswer3() {
        return pwdQuestionAnswer3;
    }

    public void setPwdQuestionAnswer3(String pwdQuestionAnswer3) {
        this.pwdQuestionAnswer3 = pwdQuestionAnswer3;
    }

    public Date getPwdQuestUpdateDate() {
        return pwdQuestUpdateDate;
    }

    public void setPwdQuestUpdateDate(Date pwdQuestUpdateDate) {
        this.pwdQuestUpdateDate = pwdQuestUpdateDate;
    }

    /**
     * 查询条件角色编码；未设置时取role.roleCode（User(Role)构造的查询）
     */
    public String getRoleCode() {
        // An explicit roleCode wins: new User(new Role("R1")) returns "R1", but after
        // setRoleCode("R2") it returns "R2". With both null it returns null. setRoleCode never
        // changes role.
        if (roleCode == null && role != null) {
            return role.getRoleCode();
        }
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    @JsonIgnore
    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * 查询条件：拥有此菜单的用户（权限审计）
     */
    @JsonIgnore
    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    @JsonIgnore
    public boolean isAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    public List<Menu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Menu> menuList) {
        this.menuList = menuList;
    }

    public List<UserDataScope> getUserDataScopeList() {
        return userDataScopeList;
    }

    public void setUserDataScopeList(List<UserDataScope> userDataScopeList) {
        this.userDataScopeList = userDataScopeList;
    }

    /**
     * 表单提交的数据权限JSON：[{"ctrlType":"SYS_COMPANY","ctrlData":"C1"},...]
     */
    public void setUserDataScopeListJson(String json) {
        // Passes null as the role code, unlike Role, whose entries get its roleCode; the whole
        // list is replaced on each call.
        this.userDataScopeList = UserDataScope.listFromJson(json, null);
    }

    /**
     * Checks this object's userCode, so a User built only from a Role is never a super admin.
     * Unlike isAdmin it has no JsonIgnore, so with default settings Jackson's is-getter detection
     * writes it as superAdmin when a User is serialized.
     */
    public boolean isSuperAdmin() {
        return isSuperAdmin(userCode);
    }

    public static boolean isSuperAdmin(String userCode) {
        // Null returns false at once; the loop would give the same answer, since equals(null) is
        // false.
        if (userCode == null) {
            return false;
        }
        // Each comma-separated entry is compared exactly and case-sensitively. With the current
        // value "system" the split yields one entry, so only userCode "system" matches, and
        // "System" or " system" do not.
        for (String code : SUPER_ADMIN_CODE.split(",")) {
            if (code.equals(userCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否管理员：超级管理员、集团管理员或二级管理员
     */
    @JsonIgnore
    public boolean isAdmin() {
        // mgrType "1" or "2" counts as admin, while "0", null or any other code does not unless
        // the user is a super admin; for example, userCode "system" with mgrType "0" is still an
        // admin. Short-circuiting means mgrType is not read for super admins.
        return isSuperAdmin() || "1".equals(mgrType) || "2".equals(mgrType);
    }
}
