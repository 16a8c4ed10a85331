/*
 * Stores messages and fans them out into one MessageRecord per receiver, then can start a
 * background send job. save resolves receivers by receiver type and writes records through
 * saveMessageRecords. saveRecord inserts a record and its message only when they are missing.
 * executeSendTask calls a configured bean's execute method on a new thread. The read side pages
 * messages and records and, through getReadMsg, finds the message behind a record, either by
 * record id or by the current user as receiver.
 */
package cn.net.lanbeza.modules.msg.service;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.Reflections;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.msg.dao.MessageDao;
import cn.net.lanbeza.modules.msg.dao.MessageRecordDao;
import cn.net.lanbeza.modules.msg.entity.Message;
import cn.net.lanbeza.modules.msg.entity.MessageRecord;
import cn.net.lanbeza.modules.msg.entity.MsgStatis;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息记录Service
 *
 */
@Service
@Transactional(readOnly = true)
public class MessageService extends CrudService<MessageDao, Message> {

	/**
	 * Record table access; the inherited dao field handles only the Message table.
	 */
	@Autowired
	private MessageRecordDao messageRecordDao;

	public Message get(Message message) {
		return super.get(message);
	}

	public List<Message> findList(Message message) {
		return super.findList(message);
	}

	@Override
	public Page<Message> findPage(Page<Message> page, Message message) {
		// Overwrites the caller's begin and end send dates with the DateUtils day-first and
		// day-last values before the query, so the passed criteria object is changed.
		message.setBeginSendDate(DateUtils.getOfDayFirst(message.getBeginSendDate()));
		message.setEndSendDate(DateUtils.getOfDayLast(message.getEndSendDate()));
		return super.findPage(page, message);
	}

	@Transactional(readOnly = false)
	public void save(Message message) {
		// Only status "0" expands receivers into records; any other status, null included, saves
		// just the message row.
		if("0".equals(message.getStatus())){
			User user = message.getCurrentUser();
			// With no current user code, the sender becomes the first entry of SUPER_ADMIN_CODE
			// split on commas, e.g. "a,b" gives "a".
			if(user.getUserCode() == null){
				user = UserUtils.get( User.SUPER_ADMIN_CODE.split(",")[0]);
			}
			message.setSender(user.getUserCode());
			message.setSenderName(user.getUserName());
			if( message.getSendDate() == null){
				message.setSendDate(new Date());
			}

			// The message is saved before any record, and every record points at this same message
			// object.
			super.save(message);
			String[] codes = StringUtils.split(message.getReceiverCodes(), ",");
			String[] names = StringUtils.split(message.getReceiverNames(), ",");
			// When names are given, their count must match the codes; codes "a,b" with names "A"
			// gives 2 vs 1 and throws after the message row is already saved.
			if(names!=null && codes.length != names.length){
				throw new ServiceException("消息接受者的receiverCodes和receiverNames的“,”必须相等");
			}
			if(codes != null){
				List<User> userList = Lists.newArrayList();
				// Only an exact receiverCodes of "all_user" selects every user; receiverType is
				// then ignored.
				if("all_user".equals(message.getReceiverCodes())){
					userList = dao.findAllUserList(new Message());
					saveMessageRecords(message, userList);
				}else{
					// Receiver type "1" resolves the codes as user codes, "2" as office codes, "3"
					// as role codes and "4" as post codes; any other type stores the raw codes as
					// receivers.
					switch (message.getReceiverType()) {
					case "1":
						userList = dao.findUserByUserCodes(new Message(codes));
						
						saveMessageRecords(message, userList);
						break;
					case "2":
						userList = dao.findUserByOfficeCodes(new Message(codes));
						saveMessageRecords(message, userList);
						break;
					case "3":
						userList = dao.findUserByRoleCodes(new Message(codes));
						saveMessageRecords(message, userList);
						break;
					case "4":
						userList = dao.findUserByPostCodes(new Message(codes));
						saveMessageRecords(message, userList);
						break;
					default:
						saveMessageRecords(message, codes, names);
						break;
					}
				}
				
			}
		}else{
			super.save(message);
		}
		
	}

	/**
	 * Writes one record per user with status "0"; the receiver field depends on message type, and
	 * a blank email, mobile or WeChat id stores placeholder text instead, so the record is still
	 * written. Types outside 1 to 6 leave the receiver unset.
	 */
	private void saveMessageRecords(Message message, List<User> userList) {
		MessageRecord mr = null;
		for (User u: userList) {
			mr = new MessageRecord();
			mr.setMessage(message);
			mr.setReceiverCode(u.getUserCode());
			//邮件、短信、微信记录接收者参数
			switch (message.getType()) {
				case "1":
				case "2":
				case "6":
					mr.setReceiver(u.getUserCode());
					break;
				case "4":
					if(StringUtils.isNotBlank(u.getEmail())){
						mr.setReceiver(u.getEmail());
					}else{
						mr.setReceiver("无邮箱地址");
					}
					break;
				case "3":
					if(StringUtils.isNotBlank(u.getMobile())){
						mr.setReceiver(u.getMobile());
					}else{
						mr.setReceiver("无手机号码");
					}
					break;
				case "5":
					if(StringUtils.isNotBlank(u.getWxOpenid())){
						mr.setReceiver(u.getWxOpenid());
					}else{
						mr.setReceiver("未绑定微信");
					}
					break;
	
				default:
					break;
			}

			mr.setReceiverName(u.getUserName());
			mr.setStatus("0");
			mr.preInsert();
			messageRecordDao.insert(mr);
		}
	}

	/**
	 * names[i] pairs with codes[i]; with no names each name is the code itself, so ["a","b"] gives
	 * names "a" and "b". receiverCode is not set on these records.
	 */
	private void saveMessageRecords(Message message, String[] codes, String[] names) {

		MessageRecord record = null;
		for(int i=0;i< codes.length;i++){
			String code = codes[i];
			record = new MessageRecord();
			record.setMessage(message);
			record.setReceiver(code);
			record.setReceiverName(names == null ? code: names[i]);
			record.setStatus("0");
			record.preInsert();
			messageRecordDao.insert(record);
		}
	}
	@Transactional(readOnly = false)
	public void saveRecord(MessageRecord messageRecord) {
		if(messageRecordDao.isExists(messageRecord.getId()) == 0){
			messageRecordDao.insert(messageRecord);
		}

		Message message = messageRecord.getMessage();
		if(dao.isExists(message.getId()) == 0){
			message.setUpdateBy(message.getCurrentUser());
			message.setUpdateDate(new Date());
			message.setCreateBy(message.getUpdateBy());
			message.setCreateDate(message.getUpdateDate());
			message.setSender(message.getCreateBy().getUserCode());
			dao.insert(message);
		}
	}

	/**
	 * 触发实时消息发送任务（站内通知、消息、任务类型除外）
	 * @param message
	 */
	@Transactional(readOnly = false,isolation= Isolation.READ_UNCOMMITTED,propagation = Propagation.NOT_SUPPORTED)
	public void executeSendTask(Message message) {
		if(message != null && ("1".equals(message.getType())
				||	"2".equals(message.getType()) || "6".equals(message.getType()))){
			return;
		}
		if("true".equals(Global.getConfig("msg.realtime.enabled"))){
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
					String beanName = Global.getConfig("msg.realtime.sendTaskBeanName");
					if(StringUtils.isNotBlank(beanName)){
						Object object = null;
						try {
							object = SpringContextHolder.getBean(beanName);
							Reflections.invokeMethod(object, "execute", null, null);
						}catch (NoSuchBeanDefinitionException ex){
							logger.error( beanName + "未实例化，请在spring-context-task.xml中开启"+ beanName + "的注解，如果你是自定义的发送服务，请新建并实例化。",ex);
						} catch (Exception e) {
							logger.error("实时消息发送失败，服务配置不正确。",e);
						}

					}

				}
			}.start();
		}
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Message message) {
		super.delete(message);
	}

	public List<MessageRecord> findMessageRecordList(MessageRecord mr){
		return messageRecordDao.findList(mr);
	}

	@Transactional(readOnly = true,propagation = Propagation.NOT_SUPPORTED,isolation = Isolation.READ_UNCOMMITTED)
	public Page<MessageRecord> findMessageRecordPage(Page<MessageRecord> page, MessageRecord mr) {
		// The page is attached to the criteria before the list query runs; the results go back
		// into that same page, which is returned.
		mr.setPage(page);
		page.setList(findMessageRecordList(mr));
		return page;
	}
	@Transactional(readOnly = false,propagation = Propagation.NOT_SUPPORTED)
	public boolean updateMsgRecord(MessageRecord messageRecord) {
		// True when at least one row was updated.
		return messageRecordDao.updateMsgRecord(messageRecord) > 0;
	}

	public MsgStatis getMsgStatis(Message message) {
		return messageRecordDao.getMsgStatis(message);
	}

	@Transactional(readOnly = false)
	public Message getReadMsg(Message message, String recordId) {
		MessageRecord record = new MessageRecord();
		String userCode = UserUtils.getUser().getUserCode();
		if(StringUtils.isNotBlank(recordId)){
			record = messageRecordDao.get(new MessageRecord(recordId));
		}else{
			record.setMessage(message);
			record.setReceiver(userCode);
			record = messageRecordDao.getMessageRecord(record);
		}


		return (record == null || record.getMessage() == null) ? message : dao.get(record.getMessage());
	}
}
