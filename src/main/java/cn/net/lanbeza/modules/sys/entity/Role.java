/*
 * Role bean that carries its own columns, its query conditions and the menu and data-scope lists
 * assigned to it. menuList and roleDataScopeList start as empty lists while codesList starts null.
 * setRoleDataScopeListJson builds the data-scope list from a JSON form value and uses the role's
 * current roleCode, so roleCode must be set before it is called. The JsonIgnore getters keep
 * oldName, the query conditions and codesList out of serialized output.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 角色Entity（表sys_role，关系表sys_role_menu、sys_user_role、sys_role_data_scope）
 */
public class Role extends DataEntity<Role> {

    private static final long serialVersionUID = 1L;

    /**
     * 内置的集团管理员角色编码
     */
    public static final String CORP_ADMIN_ROLE_CODE = "corpAdmin";

    private String roleCode;    // 角色编码
    private String roleName;    // 角色名称
    private String oldName;     // 修改前的角色名称（校验重名用）
    private String nameEn;      // 英文名称
    /**
     * Flags and scopes are string codes such as "0" and "1", not booleans, so compare them with
     * equals.
     */
    private String isSys;       // 是否系统角色：0否，1是
    private String isShow;      // 是否显示：0隐藏，1显示
    private String dataScope;   // 数据范围：0默认，1全部数据，2自定义
    private Integer roleSort;   // 排序号

    private String menuCode;    // 查询条件：菜单编码
    private String ctrlType;    // 查询条件：数据权限类型
    private String ctrlData;    // 查询条件：数据权限编码

    /**
     * Starts empty, not null, so getMenuList returns a usable list until setMenuList(null) is
     * called.
     */
    private List<Menu> menuList = new ArrayList<Menu>();            // 授权菜单
    /**
     * Unlike the two lists around it, codesList starts null and needs a null check.
     */
    private List<String> codesList;                                 // 用户编码列表
    private List<UserDataScope> roleDataScopeList = new ArrayList<UserDataScope>(); // 角色数据权限

    public Role() {
        super();
    }

    public Role(String roleCode) {
        this.roleCode = roleCode;
    }

    @Id
    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    @NotBlank(message = "角色名称不能为空")
    @Length(min = 0, max = 100, message = "角色名称长度不能超过 100 个字符")
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @JsonIgnore
    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    @Length(min = 0, max = 100, message = "英文名称长度不能超过 100 个字符")
    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getDataScope() {
        return dataScope;
    }

    public void setDataScope(String dataScope) {
        this.dataScope = dataScope;
    }

    public Integer getRoleSort() {
        return roleSort;
    }

    public void setRoleSort(Integer roleSort) {
        this.roleSort = roleSort;
    }

    @JsonIgnore
    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    @JsonIgnore
    public String getCtrlType() {
        return ctrlType;
    }

    public void setCtrlType(String ctrlType) {
        this.ctrlType = ctrlType;
    }

    @JsonIgnore
    public String getCtrlData() {
        return ctrlData;
    }

    public void setCtrlData(String ctrlData) {
        this.ctrlData = ctrlData;
    }

    public List<Menu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Menu> menuList) {
        this.menuList = menuList;
    }

    @JsonIgnore
    public List<String> getCodesList() {
        return codesList;
    }

    public void setCodesList(List<String> codesList) {
        this.codesList = codesList;
    }

    public List<UserDataScope> getRoleDataScopeList() {
        return roleDataScopeList;
    }

    public void setRoleDataScopeList(List<UserDataScope> roleDataScopeList) {
        this.roleDataScopeList = roleDataScopeList;
    }

    /**
     * 表单提交的数据权限JSON：[{"roleCode":"R1","ctrlType":"SYS_COMPANY","ctrlData":"C1"},...]
     */
    public void setRoleDataScopeListJson(String json) {
        // The roleCode current at call time is passed. A setRoleCode that runs later, for example
        // from a form that binds fields in another order, does not change the list built here. The
        // whole list is replaced, so any entries added before are dropped.
        this.roleDataScopeList = UserDataScope.listFromJson(json, roleCode);
    }
}
