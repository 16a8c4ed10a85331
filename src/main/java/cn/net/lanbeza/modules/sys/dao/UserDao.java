/*
 * MyBatis mapper for users on the default data source, with logical deletion. Besides CRUD it
 * reads a user's roles, direct menus and data scopes, and keeps those three relations through
 * delete and insert pairs. It also rewrites role membership from the role side and updates single
 * columns or groups of columns such as password, login info and status. insertDataScopeByParent
 * binds plain codes by name through @Param.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 用户DAO接口（删除为逻辑删除：status='1'）
 */
@MyBatisDao(dataSourceName = "default")
public interface UserDao extends CrudDao<User> {

    /**
     * 根据登录账号（及租户编码）获取用户，不含已删除用户
     */
    User getByLoginCode(User user);

    /**
     * 用户的角色列表
     */
    List<Role> findUserRoleList(User user);

    /**
     * 用户直接授权的菜单列表
     */
    List<Menu> findUserMenuList(User user);

    /**
     * 用户的数据权限
     */
    List<UserDataScope> findUserDataScopeList(User user);

    /**
     * 拥有某角色的用户（角色编码取 user.role.roleCode 或 user.roleCode）
     */
    List<User> findUserByRoleCode(User user);

    /**
     * Counterpart of insertUserRole; it removes the user's role relations.
     */
    int deleteUserRole(User user);

    /**
     * 插入用户角色（user.roleList）
     */
    int insertUserRole(User user);

    /**
     * Counterpart of insertUserDataScope; it removes the user's data-scope rows.
     */
    int deleteUserDataScope(User user);

    /**
     * 插入用户数据权限（user.userDataScopeList）
     */
    int insertUserDataScope(User user);

    /**
     * Counterpart of insertUserMenu; it removes the user's direct menu grants.
     */
    int deleteUserMenu(User user);

    /**
     * 插入用户菜单（user.menuList）
     */
    int insertUserMenu(User user);

    /**
     * 删除某角色的全部用户关系
     */
    int deleteUserRoleByRole(Role role);

    /**
     * 按角色插入用户关系（role.codesList为用户编码）
     */
    int insertUserRoleByRole(Role role);

    /**
     * The focused update methods below each write a subset of the User's columns, unlike the
     * inherited full update.
     */
    int updateUserInfo(User user);

    int updateMgrType(User user);

    int updatePassword(User user);

    int updateQuestion(User user);

    int updateLoginInfo(User user);

    int updateRefNameByRefCode(User user);

    int updateUserStatus(User user);

    /**
     * Status change selected by the reference code carried in the User, as in
     * updateRefNameByRefCode.
     */
    int updateUserStatusByRefCode(User user);

    /**
     * 新建节点后：凡对上级节点有数据权限的用户，同时获得新节点的数据权限
     */
    int insertDataScopeByParent(@Param("ctrlType") String ctrlType, @Param("parentCode") String parentCode,
            @Param("newCode") String newCode);
}
