/*
 * Handles create, read, update and delete for chat groups and their membership rows, and sends
 * WebSocket notifications to each user affected. When a group is created, the current user becomes
 * its owner, each other listed user gets a membership row, and the owner and those users are each
 * sent an "addGroup" payload. saveMember adds and notifies only users who are not already in the
 * group. delete reads the membership list first, removes the group, and then sends "deleteGroup"
 * to the owner and to each member.
 */
package cn.net.lanbeza.modules.msgim.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.msgim.dao.MsgImGroupDao;
import cn.net.lanbeza.modules.msgim.dao.MsgImGroupUserDao;
import cn.net.lanbeza.modules.msgim.entity.LayimGroup;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroup;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroupUser;
import cn.net.lanbeza.modules.msgim.entity.WebSocketPayload;
import cn.net.lanbeza.modules.msgim.handler.WebScoketMessageHandler;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息组Service
 */
@Service
@Transactional(readOnly = true)
public class MsgImGroupService extends CrudService<MsgImGroupDao, MsgImGroup> {
	
	@Autowired
	private MsgImGroupUserDao msgImGroupUserDao;
	
	@Autowired
	private WebScoketMessageHandler webScoketMessageHandler;
	
	/**
	 * The get, findList and findPage overrides only pass the call through to CrudService.
	 */
	@Override
	public MsgImGroup get(MsgImGroup msgImGroup) {
		return super.get(msgImGroup);
	}

	@Override
	public List<MsgImGroup> findList(MsgImGroup msgImGroup) {
		return super.findList(msgImGroup);
	}

	@Override
	public Page<MsgImGroup> findPage(Page<MsgImGroup> page, MsgImGroup msgImGroup) {
		return super.findPage(page, msgImGroup);
	}

	/**
	 * 保存消息组
	 */
	@Override
	@Transactional(readOnly = false)
	public void save(MsgImGroup msgImGroup) {
	    // The flag is read before super.save so that the branch below follows the state the caller
	    // passed in.
	    boolean isNewRecord = msgImGroup.getIsNewRecord();
	    if(isNewRecord){
	        // The owner is set only when the group is created and stays the same on later saves.
	        msgImGroup.setGroupOwner(msgImGroup.getCurrentUser().getUserCode());
        }
		super.save(msgImGroup);
		// 如果该消息组为新消息组，则初始化消息组中其他的用户数据
		if(isNewRecord && msgImGroup.getGroupUserCodes()!=null){
			String currentUserCode = msgImGroup.getCurrentUser().getUserCode();
			String[] userCodes = StringUtils.split(msgImGroup.getGroupUserCodes(), ",");
			
			WebSocketPayload payload = new WebSocketPayload();
			payload.setAction("addGroup");
			LayimGroup group = payload.getGroup();
			group.setId(msgImGroup.getGroupId());
			group.setGroupname(msgImGroup.getGroupName());
			group.setAvatar(msgImGroup.getGroupAvatar());
			// The member count is the number of submitted codes. For example, "a,b,c" gives 3
			// whether or not the owner is among them.
			group.setMembers(userCodes.length);
			// 为群主发送消息
			webScoketMessageHandler.sendMessage(payload, msgImGroup.getGroupOwner());
			// 为其他成员发送消息
			if(userCodes!=null){
				for(String userCode:userCodes){
					// The current user is not given a membership row or a second message. With
					// current user "a" and codes "a,b,c", rows are inserted for b and c, and
					// messages go to a, b and c.
					if(!currentUserCode.equals(userCode)){
						MsgImGroupUser e = new MsgImGroupUser();
						e.setGroupId(msgImGroup.getGroupId());
						e.setUserCode(userCode);
						msgImGroupUserDao.insert(e);
						webScoketMessageHandler.sendMessage(payload, userCode);
					}
				}
			}
		}
	}
	
	/**
	 * 删除消息组
	 */
	@Override
	@Transactional(readOnly = false)
	public void delete(MsgImGroup msgImGroup) {
		// 获取消息组中的用户列表
		MsgImGroupUser msgImGroupUser = new MsgImGroupUser();
		msgImGroupUser.setGroupId(msgImGroup.getGroupId());
		// Members are collected before super.delete, so the recipients are read while the group
		// still exists.
		List<MsgImGroupUser> list = findGroupUserList(msgImGroupUser);
		
		super.delete(msgImGroup);
		
		WebSocketPayload payload = new WebSocketPayload();
		payload.setAction("deleteGroup");
		LayimGroup group = payload.getGroup();
		group.setId(msgImGroup.getGroupId());
		group.setGroupname(msgImGroup.getGroupName());
		webScoketMessageHandler.sendMessage(payload, msgImGroup.getGroupOwner()); // 群主不在成员表中
		for (MsgImGroupUser e :list) {
			webScoketMessageHandler.sendMessage(payload, e.getUserCode());
		}
		
	}
	
	/**
	 * 获取组成员
	 * @param msgImGroupUser
	 * @return
	 */
	public List<MsgImGroupUser> findGroupUserList(MsgImGroupUser msgImGroupUser) {
		return msgImGroupUserDao.findList(msgImGroupUser);
	}
	
	/**
	 * 保存消息组成员
	 */
	@Transactional(readOnly = false)
	public void saveMember(MsgImGroup msgImGroup) {
		// 将新增用户加入消息组
		if(msgImGroup.getGroupUserCodes()!=null){
			String currentUserCode = msgImGroup.getCurrentUser().getUserCode();
			String[] userCodes = StringUtils.split(msgImGroup.getGroupUserCodes(), ",");
			
			WebSocketPayload payload = new WebSocketPayload();
			payload.setAction("addGroup");
			LayimGroup group = payload.getGroup();
			group.setId(msgImGroup.getGroupId());
			group.setGroupname(msgImGroup.getGroupName());
			group.setAvatar(msgImGroup.getGroupAvatar());
			// Here too the count is the size of the submitted list, not the group's resulting
			// size.
			group.setMembers(userCodes.length);
			// 为其他成员发送消息
			if(userCodes!=null){
				for(String userCode:userCodes){
					if(!currentUserCode.equals(userCode)){
						MsgImGroupUser e = new MsgImGroupUser();
						e.setGroupId(msgImGroup.getGroupId());
						e.setUserCode(userCode);
						// 如果已经在群里，直接跳过
						if(msgImGroupUserDao.count(e)==0){
							msgImGroupUserDao.insert(e);
							webScoketMessageHandler.sendMessage(payload, userCode);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 删除消息组成员
	 */
	@Transactional(readOnly = false)
	public void deleteMember(MsgImGroupUser msgImGroupUser) {
		// Only the membership row is removed; no message is sent.
		msgImGroupUserDao.delete(msgImGroupUser);
		
	}

}
