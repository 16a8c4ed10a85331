/*
 * MyBatis mapper for the menu tree on the default data source. It adds a user's effective menu
 * lookup, sort, flag and visibility updates, and removal and insertion of role grants keyed by the
 * menu.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

/**
 * 菜单DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface MenuDao extends TreeDao<Menu> {

    /**
     * 用户的菜单：角色菜单与用户菜单的并集（按user.userCode）
     */
    List<Menu> findByUserCode(User user);

    /**
     * Writes the sort value held on the given Menu; as with the other update methods, the int is
     * the affected row count.
     */
    int updateSorts(Menu menu);

    /**
     * 更新敏感标记；menuCode为空时更新全部菜单
     */
    int updateImportant(Menu menu);

    /**
     * 更新显示状态（is_show）
     */
    int updateMenuStatus(Menu menu);

    /**
     * 删除菜单的角色授权
     */
    int deleteRoleMenuByMenu(Menu menu);

    /**
     * 按menu.roleCodes插入角色授权
     */
    int insertRoleMenuByMenu(Menu menu);
}
