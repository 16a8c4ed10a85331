/*
 * The current user's own profile, with exactly the fields of LayimFriend.
 */
package cn.net.lanbeza.modules.msgim.entity;

/**
 * Layim接口数据域：我的信息
 */
public class LayimMine extends LayimFriend {

	private static final long serialVersionUID = 1L;

}
