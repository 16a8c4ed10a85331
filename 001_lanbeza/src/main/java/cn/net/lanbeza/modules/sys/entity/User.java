package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 用户Entity
 */
public class User extends DataEntity<User> {

    private static final long serialVersionUID = 1L;

    /**
     * 超级管理员编码（逗号分隔，第一个为系统管理员）
     */
    public static final String SUPER_ADMIN_CODE = "system";

    private String userCode;
    private String loginCode;
    private String userName;

    public User() {
        super();
    }

    public User(String userCode) {
        this.userCode = userCode;
    }

    @Id
    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @NotBlank(message = "登录账号不能为空")
    @Length(min = 0, max = 100, message = "登录账号长度不能超过 100 个字符")
    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    @NotBlank(message = "用户昵称不能为空")
    @Length(min = 0, max = 100, message = "用户昵称长度不能超过 100 个字符")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin(userCode);
    }

    public static boolean isSuperAdmin(String userCode) {
        if (userCode == null) {
            return false;
        }
        for (String code : SUPER_ADMIN_CODE.split(",")) {
            if (code.equals(userCode)) {
                return true;
            }
        }
        return false;
    }
}
