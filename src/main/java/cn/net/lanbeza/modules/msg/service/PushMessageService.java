/*
 * Manages push messages and their receiver detail rows. get adds the receiver users to a found
 * message. save writes the message, then replaces all of its detail rows. The delay-list query,
 * updatePushResult and markAsRead are passed straight to the DAO; updatePushResult calls preUpdate
 * first.
 */
package cn.net.lanbeza.modules.msg.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.msg.dao.PushMessageDao;
import cn.net.lanbeza.modules.msg.entity.PushMessage;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 推送消息Service
 *
 */
@Service
@Transactional(readOnly = true)
public class PushMessageService extends CrudService<PushMessageDao, PushMessage> {

	public PushMessage get(PushMessage pushmessage) {
		PushMessage message = super.get(pushmessage);
		// Users are loaded only for a found message with a non-blank id.
		if(message != null && !StringUtils.isBlank(message.getId())){
			List<User> users = dao.findUsers(message.getId());
			message.setUsers(users);
		}
		return message;
	}

	public List<PushMessage> findList(PushMessage pushmessage) {
		return super.findList(pushmessage);
	}

	public Page<PushMessage> findPage(Page<PushMessage> page, PushMessage pushmessage) {
		return super.findPage(page, pushmessage);
	}

	@Transactional(readOnly = false)
	public void save(PushMessage pushmessage) {
		super.save(pushmessage);
		// Details are deleted on every save, so switching revicerType away from 2 removes the old
		// receivers. Type 2 then inserts one row per user, each with a new IdGen id.
		dao.deleteDetail(pushmessage.getId());
		if(pushmessage.getRevicerType() == 2){
			for(User user : pushmessage.getUsers()){
				dao.insertDetail(IdGen.nextId(), pushmessage.getId(), user.getUserName(), user.getUserCode());
			}
		}
	}

	@Transactional(readOnly = false)
	public void delete(PushMessage pushmessage) {
		super.delete(pushmessage);
	}
	
	public List<PushMessage> findDelayMessageList(PushMessage pushmessage){
		return dao.findDelayMessageList(pushmessage);
	}
	
	@Transactional(readOnly = false)
	public void updatePushResult(PushMessage pushmessage){
		pushmessage.preUpdate();
		dao.updatePushResult(pushmessage);
	}

	@Transactional(readOnly = false)
	public void markAsRead(String pushMessageId, String userCode) {
		dao.markAsRead(pushMessageId, userCode);
		
	}
}
