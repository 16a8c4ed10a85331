/*
 * Entity for one data-permission row, linking a user or role code to a control type and the code
 * it controls. listFromJson turns a form's JSON array into such rows for a single role.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.DataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /**
     * 表单提交的数据权限JSON：[{"roleCode":"R1","ctrlType":"SYS_COMPANY","ctrlData":"C1"},...]；
     * 没有roleCode的行取defaultRoleCode
     */
    public static List<UserDataScope> listFromJson(String json, String defaultRoleCode) {
        // Each array element becomes one entry; an empty array gives an empty list. userCode is
        // never set here. Values are converted with toString, so a number 5 becomes "5". For
        // example, [{"ctrlType":"SYS_OFFICE","ctrlData":"O1"}] with default "R9" gives roleCode
        // "R9", ctrlType "SYS_OFFICE" and ctrlData "O1".
        List<UserDataScope> list = new ArrayList<UserDataScope>();
        for (Map<String, Object> map : JsonMapper.fromJsonStringForMapList(json)) {
            UserDataScope uds = new UserDataScope();
            uds.setRoleCode(map.get("roleCode") == null ? defaultRoleCode : map.get("roleCode").toString());
            uds.setCtrlType(map.get("ctrlType") == null ? null : map.get("ctrlType").toString());
            uds.setCtrlData(map.get("ctrlData") == null ? null : map.get("ctrlData").toString());
            list.add(uds);
        }
        return list;
    }
}
