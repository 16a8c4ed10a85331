/*
 * Tree service for menus. Each change that affects what users can see (save, delete, sort update)
 * is followed by clearCache, which drops user caches and every Shiro authorization cache so
 * permissions are rebuilt from the new menu data. save also replaces the menu's role links with
 * its roleCodes.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.modules.sys.dao.MenuDao;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.realm.Realm;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 菜单Service
 */
@Service
@Transactional(readOnly = true)
public class MenuService extends TreeService<MenuDao, Menu> {

	/**
	 * 保存菜单，并按roleCodes重写角色与菜单的关系
	 */
	@Override
	@Transactional(readOnly = false)
	public void save(Menu menu) {
		super.save(menu);
		// Existing role links are always deleted first. A null or empty roleCodes therefore leaves
		// the menu linked to no roles.
		dao.deleteRoleMenuByMenu(menu);
		if (menu.getRoleCodes() != null && menu.getRoleCodes().length > 0) {
			dao.insertRoleMenuByMenu(menu);
		}
		clearCache();
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Menu menu) {
		super.delete(menu);
		clearCache();
	}

	/**
	 * 更新排序号
	 */
	@Transactional(readOnly = false)
	public void updateSorts(Menu menu) {
		dao.updateSorts(menu);
		clearCache();
	}

	/**
	 * 设置是否敏感菜单；menuCode为空时更新全部菜单
	 */
	@Transactional(readOnly = false)
	public void updateImportant(Menu menu) {
		// Unlike the other write methods, this one does not call clearCache.
		dao.updateImportant(menu);
	}

	/**
	 * 菜单变更后清除所有用户的菜单、权限缓存
	 */
	private void clearCache() {
		// Clears the user cache region and then UserUtils' own cache, before the Shiro caches
		// below.
		CacheUtils.removeAll(CacheUtils.USER_CACHE);
		UserUtils.clearCache();
		try {
			// Covers every realm extending Shiro's AuthorizingRealm, including the project's
			// subclass, so the next permission check rebuilds its permissions from the menus.
			for (Realm realm : ((RealmSecurityManager) SecurityUtils.getSecurityManager()).getRealms()) {
				if (realm instanceof AuthorizingRealm && ((AuthorizingRealm) realm).getAuthorizationCache() != null) {
					((AuthorizingRealm) realm).getAuthorizationCache().clear();
				}
			}
		} catch (RuntimeException e) {
			// 没有SecurityManager时无授权缓存
		}
	}
}
