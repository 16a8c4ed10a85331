/*
 * Delivers due, non-merged messages for pc, app, sms, email and weixin, and records the outcome on
 * each row. execute keeps asking findMsgPushList for pages of up to 30 rows and passes each row to
 * executeMsgPush. It stops when a page is empty or when every row in a page fails. executeMsgPush
 * puts pc messages into the pool held by MsgPcPoolUtils. The other types are posted to the message
 * center through postJson and checkResult. Push date, status and count are then written back
 * through MsgPushService.
 */
package cn.net.lanbeza.modules.sys.task;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.BaseService;
import cn.net.lanbeza.common.utils.ObjectUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.HttpClientUtils;
import cn.net.lanbeza.modules.msg.center.entity.MsgSendEntity;
import cn.net.lanbeza.modules.sys.entity.MsgPush;
import cn.net.lanbeza.modules.sys.entity.content.BaseMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.EmailMsgContent;
import cn.net.lanbeza.modules.sys.service.MsgPushService;
import cn.net.lanbeza.modules.sys.utils.MsgPcPoolUtils;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class MsgCenterPushTask extends BaseService implements MsgPushTask {

	// 消息发送服务。
	@Autowired
	private MsgPushService msgPushService;

	private String servUrl = Global.getProperty("msg.center.serviceUrl");
	private String username = Global.getProperty("msg.center.loginUsername");
	private String password = Global.getProperty("msg.center.loginPassword");

	/**
	 * 消息发送，提醒发送
	 */
	@Override
	@Transactional(readOnly = false)
	public synchronized void execute() {

		logger.info("==== 消息发送服务（启动）推送到消息中心 ====================");

		// Any blank property stops the run.
		if (StringUtils.isBlank(servUrl) || StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
			logger.error("请在application.properties中配置msg.center.serviceUrl、msg.center.loginUsername、msg.center.loginPassword参数。");
		} else {

			MsgPush mp = null;

			// 主循环，处理消息推送队列。
			do{

				// 查询要发送的消息推送记录
				List<MsgPush> list = findMsgPushList();

				if (list.size() == 0){
					break;
				}

				int failCount = 0;
				// Rows are handled one at a time, and a false return counts as a failure. For
				// example, a page of 30 rows with 2 failures logs a warning and the loop fetches
				// the next page.
				for (int i = list.size() - 1; i >= 0; i--) {

					mp = list.get(i);

					// 更改消息状态，已发送
					if (!executeMsgPush(mp)) {
						failCount++;
					}

				}

				// The run ends only when every row in a page fails.
				if (list.size() == failCount) {
					logger.warn("没有一条消息能够发送成功，请检查你的消息服务配置。");
					break;
				} else if (failCount > 0) {
					logger.warn("你有“" + failCount + "”条消息没有发送成功！" );
				}

			} while(true);
		}

		logger.info("==== 消息发送服务（结束）推送到消息中心 ====================");

	}

	/**
	 * 查询需要发送的消息列表
	 * @return
	 */
	public List<MsgPush> findMsgPushList() {

		Page<MsgPush> page = new Page<MsgPush>(1, 30, -1L);
		MsgPush mp = new MsgPush();
		mp.setIsMergePush("0"); // 非合并消息
		// The planned push date is bounded by the current time.
		mp.setEndPlanPushDate(new Date()); // 结束时间
		mp.setStatus(MsgPush.STATUS_NORMAL); // 消息状态
		mp.setMsgTypes(new String[]{"pc", "app", "sms", "email", "weixin"});
		page = msgPushService.findPage(page, mp);
		return page.getList();
	}

	/**
	 * 完成推送，修改消息状态
	 * @param msgPush
	 */
	@Override
	@Transactional(readOnly = false)
    public boolean executeMsgPush(MsgPush msgPush) {

		// 如果用户编号为NONE，则直接设置发送失败。
		if (StringUtils.inString(msgPush.getReceiveCode(), "NONE")){
			msgPush.setPushDate(new Date());
			msgPush.setPushStatus("2");
			msgPush.setPushNumber(ObjectUtils.toInteger(msgPush.getPushNumber()) + 1);
			msgPushService.updateMsgPush(msgPush);
			return false;
		}

		// 一、发送消息提醒到浏览器弹出窗口
		if (StringUtils.inString(msgPush.getMsgType(), "pc")) {

			// ---- 缓存到内存 ----
			MsgPcPoolUtils.putPool(msgPush.getReceiveCode(), msgPush);

			// 保存成功后，发送。
			msgPush.setPushDate(new Date());
			msgPush.setPushStatus("1");
			msgPush.setPushNumber(ObjectUtils.toInteger(msgPush.getPushNumber()) + 1);
			msgPushService.updateMsgPush(msgPush);

		}

		// 二、发送手机短信、邮件
		else if (StringUtils.inString(msgPush.getMsgType(), "sms", "email", "weixin", "app")){

			// 构造发送到消息中心的消息。
			MsgSendEntity msg = new MsgSendEntity();

			// Maps the channel to the center's type code: sms, email, weixin and app give 3, 4, 5
			// and 6.
			if ("sms".equals(msgPush.getMsgType())) {
				msg.setType("3");
			} else if ("email".equals(msgPush.getMsgType())) {
				msg.setType("4");
			} else if ("weixin".equals(msgPush.getMsgType())) {
				msg.setType("5");
			} else if ("app".equals(msgPush.getMsgType())) {
				msg.setType("6");
			}

			msg.setContentTitle(msgPush.getMsgTitle());
			BaseMsgContent content = msgPush.getMsgContentEntity();
			// App rows send the stored raw content. Other types send the text of the content
			// entity, and a null entity leaves the text unset.
			if ("app".equals(msgPush.getMsgType())) {
				msg.setContentText(msgPush.getMsgContent());
			}
			else if (content != null) {
				msg.setContentText(content.getContent());
			}
			msg.setReceiverCode(msgPush.getReceiveCode());
			msg.setReceiverName(msgPush.getReceiveUserName());
			if ("email".equals(msgPush.getMsgType()) && content != null) {
				// The cast requires an email row's content entity to be an EmailMsgContent.
				EmailMsgContent mc = (EmailMsgContent)content;
				msg.setEmailCc(mc.getCc());
				msg.setEmailBcc(mc.getBcc());
			}
			msg.setSenderCode(msgPush.getSendUserCode());
			msg.setSenderName(msgPush.getSendUserName());
			// The request carries the row's planned push date, not the current time, along with
			// the original sender and the business key and type.
			msg.setSendDate(msgPush.getPlanPushDate());
			msg.setBizKey(msgPush.getBizKey());
			msg.setBizType(msgPush.getBizType());

			msg.setUsername(username);
			msg.setPassword(password);

			String reqUrl = "/a/msg/msgSend/saveByJson";
			String jsonString = JsonMapper.toJsonString(msg);

			List<Map<String, Object>> result = postJson(reqUrl, jsonString);

			// On failure the row's push status is set to 0, with the attempt time and the
			// incremented count saved, and false is returned.
			if (!checkResult(result)) {

				// 保存推送时间
				msgPush.setPushDate(new Date());
				msgPush.setPushStatus("0");
				msgPush.setPushNumber(ObjectUtils.toInteger(msgPush.getPushNumber()) + 1);
				msgPushService.updateMsgPush(msgPush);

				return false;
			} else {

				// Read status is set only when it is blank or 0, so an existing read date is kept.
				if (StringUtils.isBlank(msgPush.getReadStatus()) || "0".equals(msgPush.getReadStatus())) {
					msgPush.setReadDate(new Date());
					msgPush.setReadStatus("1");
				}

				// 保存成功后，发送。
				msgPush.setPushDate(new Date());
				msgPush.setPushStatus("1");
				msgPush.setPushNumber(ObjectUtils.toInteger(msgPush.getPushNumber()) + 1);
				msgPushService.updateMsgPush(msgPush);
			}

		}

		// A type matching neither branch also reaches this line and returns true without any
		// update to the row.
		return true;
    }

    /**
     * post操作
     * @param url
     * @param jsonString
     * @return
     */
    public List<Map<String, Object>> postJson(String url, String jsonString) {
		String body = HttpClientUtils.ajaxPostJson(servUrl + url, jsonString);
		logger.info("post: " + url + " , body: " + body);
        return JsonMapper.fromJsonStringForMapList(body);
    }

    /**
     * 获取第一条返回数据
     * @return
     */
    public static Map<String, Object> getOneResult(List<Map<String, Object>> result){
        if (result.size() > 0) {
        	return result.get(0);
        }
        return Maps.newHashMap();
    }

    /**
     * 操作是否成功。（result=true时）
     */
    public static boolean checkResult(List<Map<String, Object>> result){
    	// Only the first map in the response is checked, and its "result" value is converted with
    	// StringUtils.toBoolean.
    	return StringUtils.toBoolean(getOneResult(result).get("result"));
    }

    @Override
	public void setMsgPushService(MsgPushService msgPushService) {
		// 消息发送服务。
		this.msgPushService = msgPushService;
	}
}
