/*
 * Reuses every LayimFriend field as a group member entry, adding nothing.
 */
package cn.net.lanbeza.modules.msgim.entity;

/**
 * Layim接口数据域
 */
public class LayimGroupMember extends LayimFriend {
	
	private static final long serialVersionUID = 1L;
			
}
