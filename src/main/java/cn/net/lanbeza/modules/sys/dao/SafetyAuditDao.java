package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.SafetyAudit;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

/**
 * 权限审计DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface SafetyAuditDao extends CrudDao<SafetyAudit> {

    /**
     * 获取密码审计列表
     *
     * @param safetyAudit
     * @return
     */
    List<SafetyAudit> findPwdAuditList(SafetyAudit safetyAudit);


    /**
     * 通过菜单获取所有用户
     * @param user
     * @return
     */
    public List<User> findUserListByMenuId(User user);
    /**
     * 根据用户编码获取菜单列表
     *
     * @param user
     * @return
     */
    List<Menu> findMenuListByUserCode(User user);

}
