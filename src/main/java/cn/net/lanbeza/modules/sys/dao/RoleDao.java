/*
 * MyBatis mapper for roles on the default data source; roles are deleted logically. Beyond CRUD it
 * handles the role's menu grants, its user assignments and its data scopes, each through delete
 * and insert methods that take the Role carrying the lists to write. insertDataScopeByParent
 * instead takes plain codes bound by name through @Param.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 角色DAO接口（删除为逻辑删除：status='1'）
 */
@MyBatisDao(dataSourceName = "default")
public interface RoleDao extends CrudDao<Role> {

    /**
     * Lookup by the role name set on the probe.
     */
    Role getByName(Role role);

    /**
     * Lookup by the enname value set on the probe.
     */
    Role getByEnname(Role role);

    /**
     * 已分配此角色的任一用户编码，无则null
     */
    String hasUserRole(Role role);

    /**
     * 拥有某菜单（role.menuCode）的角色编码
     */
    List<String> findRoleCodeListByMenuCode(Role role);

    /**
     * 角色数据权限（按roleCode、ctrlType、ctrlData过滤）
     */
    List<UserDataScope> findRoleDataScopeList(Role role);

    int findRoleDataScopeCount(Role role);

    /**
     * Counterpart of insertRoleMenu; it removes the role's menu grants.
     */
    int deleteRoleMenu(Role role);

    /**
     * 插入角色菜单（role.menuList）
     */
    int insertRoleMenu(Role role);

    int updateIsShow(Role role);

    /**
     * 删除角色的用户分配关系
     */
    int deleteRoleUser(Role role);

    /**
     * Writes the data-scope setting held on the Role itself, separate from the rows in
     * roleDataScopeList.
     */
    int updateDataScope(Role role);

    /**
     * Counterpart of insertRoleDataScope; it removes the role's data-scope rows.
     */
    int deleteRoleDataScope(Role role);

    /**
     * 插入角色数据权限（role.roleDataScopeList）
     */
    int insertRoleDataScope(Role role);

    /**
     * 新建节点后：凡对上级节点有数据权限的角色，同时获得新节点的数据权限
     */
    int insertDataScopeByParent(@Param("ctrlType") String ctrlType, @Param("parentCode") String parentCode,
            @Param("newCode") String newCode);
}
