package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

/**
 * 数据权限Entity（表sys_user_data_scope、sys_role_data_scope的行）
 */
public class UserDataScope extends DataEntity<UserDataScope> {

    private static final long serialVersionUID = 1L;

    private String userCode;    // 用户编码
    private String roleCode;    // 角色编码
    private String ctrlType;    // 控制类型：SYS_COMPANY、SYS_OFFICE、SYS_ROLE
    private String ctrlData;    // 控制数据（对应的编码）

    public UserDataScope() {
        super();
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getCtrlType() {
        return ctrlType;
    }

    public void setCtrlType(String ctrlType) {
        this.ctrlType = ctrlType;
    }

    public String getCtrlData() {
        return ctrlData;
    }

    public void setCtrlData(String ctrlData) {
        this.ctrlData = ctrlData;
    }
}
