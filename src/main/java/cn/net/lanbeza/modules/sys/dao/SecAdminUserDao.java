package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;

import java.util.List;

/**
 * 后端用户管理DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface SecAdminUserDao extends CrudDao<User> {

    /**
     * 查询用户的角色列表
     *
     * @param user
     * @return
     */
    public List<Role> findUserRoleList(User user);

    /**
     * 插入用户角色关联表数据
     * @param user
     * @return
     */
    public int insertUserRole(User user);

    /**
     * 删除用户角色关联表数据
     * @param user
     * @return
     */
    public int deleteUserRole(User user);

    /**
     * 查找用户数据范围
     * @param user
     * @return
     */
    public List<UserDataScope> findUserDataScopeList(User user);
    /**
     * 查找用户数据范围中的公司列表
     * @param user
     * @return
     */
    public List<Company> findUserDataScopeCompanyList(User user);
    /**
     * 查找用户数据范围中的部门列表
     * @param user
     * @return
     */
    public List<Office> findUserDataScopeOfficeList(User user);
    /**
     * 插入用户数据范围
     * @param user
     * @return
     */
    public int insertUserDataScope(User user);
    /**
     * 删除用户数据范围
     * @param user
     * @return
     */
    public int deleteUserDataScope(User user);
}
