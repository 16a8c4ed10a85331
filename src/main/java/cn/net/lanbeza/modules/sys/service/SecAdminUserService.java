/*
 * Manages second-level unit administrators, users with mgrType "2": creating them with the
 * configured initial password, editing them, granting roles and cross-unit data scopes, and
 * revoking that status. User rows are written through UserDao and the grant tables through
 * SecAdminUserDao. addUser inserts the user and then calls saveAuthorize within the same
 * transaction, and every write clears the user's cache.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.SecAdminUserDao;
import cn.net.lanbeza.modules.sys.dao.UserDao;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 二级单位管理员Service
 */
@Service
@Transactional(readOnly = true)
public class SecAdminUserService extends CrudService<SecAdminUserDao, User> {

    /**
     * Writes the user table rows; the inherited dao handles roles and data scopes.
     */
    @Autowired
    private UserDao userDao;

    /**
     * 查询所授予权限的角色
     *
     * @param user
     * @return
     */
    public List<Role> findUserRoleList(User user) {
        // Pass-through; the admin's granted roles.
        return dao.findUserRoleList(user);
    }

    /*****************  跨单位数据授权  ******************/

    /**
     * 查询用户已有的跨单位数据授权
     *
     * @param user
     * @return
     */
    public List<UserDataScope> findUserDataScopeList(User user) {
        // Pass-through for stored scopes; the two methods below return the units and departments
        // those scopes cover.
        return dao.findUserDataScopeList(user);
    }

    /**
     * 查询用户跨单位数据授权的单位
     *
     * @param user
     * @return
     */
    public List<Company> findUserDataScopeCompanyList(User user) {
        return dao.findUserDataScopeCompanyList(user);
    }

    /**
     * 查询用户跨单位数据授权的部门
     *
     * @param user
     * @return
     */
    public List<Office> findUserDataScopeOfficeList(User user) {
        return dao.findUserDataScopeOfficeList(user);
    }

    /**
     * 添加
     *
     * @param user
     */
    @Transactional(readOnly = false)
    public void addUser(User user) {
        // genId runs with the login code before the existence check, which then reads the user
        // code.
        genId(user, user.getLoginCode());
        // 登录账号已存在时不允许新增
        if (UserUtils.get(user.getUserCode()) != null) {
            // A validation exception stops the add before anything is written.
            throw getValidationException("登录账号已经存在");
        }
        // 设置初始密码
        user.preInsert();
        // User type "1" and mgrType "2"; the password is the configured initial password encrypted
        // through UserService, marked with the initial-password security level.
        user.setUserType("1");
        user.setMgrType("2");// 二级管理员
        user.setPassword(UserService.encryptPassword(Global.getConfig("sys.user.initPassword")));
        user.setPwdSecurityLevel(User.PWD_SECURITY_LEVEL_INITPWD);
        user.setPwdUpdateDate(new Date());
        // The user row is inserted before saveAuthorize writes the role and scope grants.
        userDao.insert(user);
        // 保存授权
        saveAuthorize(user);
        // 清除用户缓存
        UserUtils.clearCache(user);
    }

    /**
     * 修改
     *
     * @param user
     */
    @Transactional(readOnly = false)
    public void editUser(User user) {
        // Only the user row is updated; roles and data scopes are left as they are.
        user.preUpdate();
        userDao.update(user);
        // 清除用户缓存
        UserUtils.clearCache(user);
    }

    /**
     * 保存用户二级管理员授权信息
     *
     * @param user
     */
    @Transactional(readOnly = false)
    public void saveAuthorize(User user) {
        //保存用户为二级管理员
        user.setMgrType("2");
        // mgrType is reset to "2" on every save, so this also promotes an existing user.
        userDao.updateMgrType(user);

        // 更新用户与角色关联
        dao.deleteUserRole(user);
        // Roles are replaced: all are deleted, then inserted only when the list is non-empty, so
        // an empty or null list leaves the user with no roles.
        if (user.getRoleList() != null && user.getRoleList().size() > 0) {
            dao.insertUserRole(user);
        }

        // 插入用户跨单位授权
        dao.deleteUserDataScope(user);
        // Data scopes are replaced the same way, inserted in chunks of 100.
        final User entity = user;
        List<UserDataScope> list = entity.getUserDataScopeList();
        ListUtils.pageList(list, 100, new MethodCallback() {
            @Override
            public void execute(Object... objs) {
                // Each chunk is wrapped in a fresh User holding only the user code.
                User e = new User(entity.getUserCode());
                e.setUserDataScopeList((List<UserDataScope>) objs[0]);
                dao.insertUserDataScope(e);
            }
        });

        // 清除用户所有缓存
        UserUtils.clearCache(user);
    }

    /**
     * 删除
     *
     * @param user
     */
    @Override
    @Transactional(readOnly = false)
    public void delete(User user) {
        //取消用户为二级管理员
        user.setMgrType("0");
        // Deletion only drops admin status, roles and data scopes; the user row is kept.
        userDao.updateMgrType(user);

        // 删除角色
        dao.deleteUserRole(user);

        // 删除用户跨单位授权信息
        dao.deleteUserDataScope(user);

        // 清除用户缓存
        UserUtils.clearCache(user);
    }
}
