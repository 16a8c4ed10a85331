/*
 * Records one user's frequently used menu: user and menu IDs, a click count and the linked Menu
 * object. Both IDs are limited to 64 characters.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import org.hibernate.validator.constraints.Length;

/**
 * 常用菜单Entity
 */
public class UsedMenu extends DataEntity<UsedMenu> {

	private static final long serialVersionUID = 1L;
	/**
	 * 用户的ID
	 */
	private String userId;
	/**
	 * 菜单ID
	 */
	private String menuId;

	/** 点击的数量 */
	private Long clickNum;
	/**
	 * 对应的菜单
	 */
	private Menu menu;
	public UsedMenu() {
		super();
	}

	/**
	 * Sets only the inherited id; userId, menuId, clickNum and menu stay null.
	 */
	public UsedMenu(String id) {
		this.id = id;
	}

	@Length(min=0, max=64, message="user_id长度不能超过 64 个字符")
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Length(min=0, max=64, message="menu_id长度不能超过 64 个字符")
	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	/**
	 * clickNum is a boxed Long, so it stays null until set.
	 */
	public Long getClickNum() {
		return clickNum;
	}

	public void setClickNum(Long clickNum) {
		this.clickNum = clickNum;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
}
