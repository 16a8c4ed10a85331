/*
 * Writes messages into a push queue and later records their delivery and read state. push fills in
 * the receiver name and address, the sender, the dates, and zeroed status fields before inserting.
 * updateMsgPush applies the status changes reported after sending, and findListByMergePush reads
 * merged counts.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.MsgPushDao;
import cn.net.lanbeza.modules.sys.entity.MsgPush;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息推送Service：push写入待推送队列，推送任务发送后updateMsgPush记录推送状态
 */
@Service
@Transactional(readOnly = true)
public class MsgPushService extends CrudService<MsgPushDao, MsgPush> {

	/**
	 * 加入推送队列。未指定接收账号（[CODE]）时按接收用户和消息类型取：pc、app为用户编码，
	 * sms为手机，email为邮箱，weixin为openid；取不到时为NONE。
	 */
	@Transactional(readOnly = false)
	public void push(MsgPush msgPush) {
		// A blank receive user code skips the lookup, so neither the receiver name nor a derived
		// address is filled in.
		User receiver = StringUtils.isBlank(msgPush.getReceiveUserCode()) ? null : UserUtils.get(msgPush.getReceiveUserCode());
		if (receiver != null) {
			msgPush.setReceiveUserName(receiver.getUserName());
		}
		// The address is derived only when none was supplied. For example, type "sms" with a
		// receiver whose mobile is blank yields "NONE", and so does an unknown message type.
		if (StringUtils.isBlank(msgPush.getReceiveCode())) {
			String code = null;
			if (receiver != null) {
				if (StringUtils.inString(msgPush.getMsgType(), "pc", "app")) {
					code = receiver.getUserCode();
				} else if ("sms".equals(msgPush.getMsgType())) {
					code = receiver.getMobile();
				} else if ("email".equals(msgPush.getMsgType())) {
					code = receiver.getEmail();
				} else if ("weixin".equals(msgPush.getMsgType())) {
					code = receiver.getWxOpenid();
				}
			}
			msgPush.setReceiveCode(StringUtils.isBlank(code) ? "NONE" : code);
		}
		User sender = msgPush.getCurrentUser();
		// When the current user has no code, the first entry of the comma-separated
		// SUPER_ADMIN_CODE is used as the sender.
		if (StringUtils.isBlank(sender.getUserCode())) {
			sender = UserUtils.get(User.SUPER_ADMIN_CODE.split(",")[0]);
		}
		if (sender != null) {
			msgPush.setSendUserCode(sender.getUserCode());
			msgPush.setSendUserName(sender.getUserName());
		}
		msgPush.setSendDate(new Date());
		// A missing planned push date means the message is due now; a supplied one is kept.
		if (msgPush.getPlanPushDate() == null) {
			msgPush.setPlanPushDate(new Date());
		}
		if (StringUtils.isBlank(msgPush.getIsMergePush())) {
			msgPush.setIsMergePush("0");
		}
		// Push status "0", push count 0 and read status "0" put the new record into the pending
		// queue as unsent and unread.
		msgPush.setPushStatus("0");
		msgPush.setPushNumber(0);
		msgPush.setReadStatus("0");
		insert(msgPush);
	}

	/**
	 * 记录推送、阅读状态（推送状态不为0的记录离开待推送队列）
	 */
	@Transactional(readOnly = false)
	public void updateMsgPush(MsgPush msgPush) {
		// preUpdate runs before the DAO update so the record's update fields are set first.
		msgPush.preUpdate();
		dao.update(msgPush);
	}

	/**
	 * 按消息类型和接收账号合计待合并推送的消息数
	 */
	public List<MsgPush> findListByMergePush(MsgPush msgPush) {
		return dao.findListByMergePush(msgPush);
	}

}
