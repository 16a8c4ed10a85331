package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.UsedMenuDao;
import cn.net.lanbeza.modules.sys.entity.UsedMenu;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 常用菜单  Service
 */
@Service
@Transactional(readOnly = true)
public class UsedMenuService extends CrudService<UsedMenuDao, UsedMenu> {

    /**
     * 保存
     *
     * @param usedMenu
     */
    @Override
    @Transactional(readOnly = false)
    public void save(UsedMenu usedMenu) {
        User user = UserUtils.getUser();
        usedMenu.setUserId(user.getUserCode());

        // The existence count is read before the blank-id check; a blank menu id saves nothing.
        Integer num = dao.getUsedMenuExists(usedMenu);

        if (StringUtils.isNotBlank(usedMenu.getMenuId())) {
            // An existing entry is updated; a new one starts with a click count of 1.
            if (num > 0) {
                // 已存在则更新
                usedMenu.preUpdate();
                dao.update(usedMenu);
            } else {
                //保存常用菜单
                usedMenu.preInsert();
                usedMenu.setClickNum(1L);
                dao.insert(usedMenu);
            }
        }
    }

    /**
     * 查询用户点击前10菜单
     *
     * @param usedMenu
     * @return
     */
    public List<UsedMenu> findUsedMenuTop10(UsedMenu usedMenu) {
        User user = UserUtils.getUser();
        usedMenu.setUserId(user.getUserCode());

        return dao.findUsedMenuTop10(usedMenu);
    }

    /**
     * 根据菜单ID，删除常用菜单
     *
     * @param usedMenu
     * @return
     */
    @Transactional(readOnly = false)
    public String deleteUsedMenu(UsedMenu usedMenu) {
        Integer num = 0;

        User user = UserUtils.getUser();
        usedMenu.setUserId(user.getUserCode());

        // Deletion is limited to the current user's entries, and a blank menu id deletes nothing
        // and returns "false".
        if (StringUtils.isNotBlank(usedMenu.getMenuId())) {
            num = dao.deleteUsedMenu(usedMenu);
        }

        if (num > 0) {
            return "true";
        } else {
            return "false";
        }
    }
}
