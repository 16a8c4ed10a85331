/*
 * Declares persistence for users' frequently used menus on the default data source: an existence
 * check returning a count, a top-ten list and a dedicated delete.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.UsedMenu;

import java.util.List;

/**
 * 常用菜单DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface UsedMenuDao extends CrudDao<UsedMenu> {

    /**
     * 常用菜单是否存在
     * @param usedMenu
     * @return
     */
    public Integer getUsedMenuExists(UsedMenu usedMenu);

    /**
     * 获取前10个常用菜单
     * @param usedMenu
     * @return
     */
    public List<UsedMenu> findUsedMenuTop10(UsedMenu usedMenu);

    /**
     * Declared beside the inherited CRUD delete.
     */
    public Integer deleteUsedMenu(UsedMenu usedMenu);
}
