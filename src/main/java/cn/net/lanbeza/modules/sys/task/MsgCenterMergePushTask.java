/*
 * Sends one summary reminder to each receiver with a pending merge-push group, then marks the
 * messages that summary covered. execute gets the merge candidates from MsgPushService and skips
 * any whose merge count is not positive. For pc it sends the notice "you have N new messages"
 * through MsgPushUtils; for sms, email, weixin and app it posts the notice as JSON to the message
 * center. Only after the notice succeeds does it page through that receiver's merge-flagged
 * messages of the same type and mark each one pushed and read with executeMsgPush. If any of the
 * three msg.center properties is blank, the run only logs an error.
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
import cn.net.lanbeza.modules.sys.entity.content.AppMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.PcMsgContent;
import cn.net.lanbeza.modules.sys.service.MsgPushService;
import cn.net.lanbeza.modules.sys.utils.MsgPushUtils;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class MsgCenterMergePushTask extends BaseService implements MsgPushTask {

	// 消息发送服务。
	@Autowired
	private MsgPushService msgPushService;

	/**
	 * These are read once, when the instance is built. servUrl is the prefix for every post, and
	 * the login pair is copied into each request body.
	 */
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

			List<MsgPush> mergeList = findMsgMergePushList();

			// 主循环，处理消息推送队列。
			for (MsgPush msgPush : mergeList) {

				boolean success = false;

				// 如果合并数量小于等于0，则不合并。
				if (StringUtils.toLong(msgPush.getMergePushCount()) <= 0) {
					continue;
				}

				// 发送合并消息提醒，pc类型消息。
				if (StringUtils.inString(msgPush.getMsgType(), "pc")) {

					PcMsgContent msgContent = new PcMsgContent();
					msgContent.setTitle("合并消息提醒");
					// With a merge count of 5 the text reads 您有 5 条新消息，请注意查收。
					msgContent.setContent("您有 " + msgPush.getMergePushCount() + " 条新消息，请注意查收。");
					MsgPushUtils.push(msgContent, null, null, msgPush.getReceiveCode());

					success = true;
				}


				// 2. 发送合并消息提醒，邮件、即时通讯、短信类型消息。
				else if (StringUtils.inString(msgPush.getMsgType(), "sms", "email", "weixin", "app")){

					MsgSendEntity msg = new MsgSendEntity();
					msg.setContentTitle("合并消息提醒");

					// Each channel gets its own type code. For app the sentence is wrapped in an
					// AppMsgContent and serialised to JSON; the other three send the plain
					// sentence.
					if ("sms".equals(msgPush.getMsgType())) {
						msg.setType("3");
						msg.setContentText("您有 " + msgPush.getMergePushCount() + " 条新消息，请注意查收。");
					} else if ("email".equals(msgPush.getMsgType())) {
						msg.setType("4");
						msg.setContentText("您有 " + msgPush.getMergePushCount() + " 条新消息，请注意查收。");
					} else if ("weixin".equals(msgPush.getMsgType())) {
						msg.setType("5");
						msg.setContentText("您有 " + msgPush.getMergePushCount() + " 条新消息，请注意查收。");
					} else if ("app".equals(msgPush.getMsgType())) {
						msg.setType("6");
						AppMsgContent content = new AppMsgContent();
						content.setTitle(msg.getContentTitle());
						content.setContent("您有 " + msgPush.getMergePushCount() + " 条新消息，请注意查收。");
						msg.setContentText(JsonMapper.toJsonString(content));
					}

					msg.setReceiverCode(msgPush.getReceiveCode());
					msg.setReceiverName(msgPush.getReceiveUserName());
					msg.setSenderCode("system");
					msg.setSenderName("系统管理员");
					msg.setSendDate(new Date());
					msg.setBizKey(null);
					msg.setBizType(null);

					msg.setUsername(username);
					msg.setPassword(password);

					String reqUrl = "/a/msg/msgSend/saveByJson";
					String jsonString = JsonMapper.toJsonString(msg);

					// Success is read from the first map in the JSON list that the center returns.
					List<Map<String, Object>> result = postJson(reqUrl, jsonString);

					if (checkResult(result)) {
						success = true;
						logger.debug("合并消息推送成功：{}", result);
					} else {
						logger.error("合并消息推送失败：{}", result);
					}

				}

				// A type outside the five handled leaves success false, so its messages are
				// neither summarised nor marked.
				if (success){
					MsgPush mp = null;
					// Loops by pages of 30: each pass marks rows pushed so they leave the
					// pending query (push_status 0), and the next query returns the rest until none are left.
					do{

						// 查询要发送的消息推送记录
						List<MsgPush> list = findMsgPushList(msgPush.getMsgType(), msgPush.getReceiveCode());

						if (list.size() == 0){
							break;
						}

						int failCount = 0;
						for (int i = list.size() - 1; i >= 0; i--) {

							mp = list.get(i);

							// 更改消息状态，已发送
							if (!executeMsgPush(mp)) {
								failCount++;
							}

						}

						if (list.size() == failCount) {
							logger.warn("没有一条消息能够发送成功，请检查你的消息服务配置。");
							break;
						} else if (failCount > 0) {
							logger.warn("你有“" + failCount + "”条消息没有发送成功！" );
						}

					} while(true);
				}
			}
		}


		logger.info("==== 消息发送服务（结束）推送到消息中心 ====================");

	}

	/**
	 * 合并消息发送列表
	 * @return
	 */
	public List<MsgPush> findMsgMergePushList() {
		// 发送消息合并
		MsgPush mp = new MsgPush();
		return msgPushService.findListByMergePush(mp);
	}

	/**
	 * 查询需要发送的消息列表
	 * @return
	 */
	public List<MsgPush> findMsgPushList(String msgType, String receiveCode) {

		// Asks for the first page, 30 rows to a page; the caller keeps looping until a page comes
		// back empty.
		Page<MsgPush> page = new Page<MsgPush>(1, 30, -1L);
		MsgPush mp = new MsgPush();
		mp.setMsgType(msgType);
		mp.setReceiveCode(receiveCode);
		mp.setIsMergePush("1");
		mp.setStatus(MsgPush.STATUS_NORMAL); // 消息状态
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

		msgPush.setPushDate(new Date());
		msgPush.setPushStatus("1");
		msgPush.setPushNumber(ObjectUtils.toInteger(msgPush.getPushNumber()) + 1);

		// 合并发送消息，直接设置为已读。
		msgPush.setReadDate(new Date());
		msgPush.setReadStatus("1");

		msgPushService.updateMsgPush(msgPush);

		return true;
    }

    /**
     * post操作
     * @param url
     * @param jsonString
     * @return
     */
    public List<Map<String, Object>> postJson(String url, String jsonString) {
		// servUrl is joined directly with the relative path. The raw body is logged and then
		// parsed into a list of maps.
		String body = HttpClientUtils.ajaxPostJson(servUrl + url, jsonString);
		logger.info("post: " + url + " , body: " + body);
        return JsonMapper.fromJsonStringForMapList(body);
    }

    /**
     * 获取第一条返回数据
     * @return
     */
    public static Map<String, Object> getOneResult(List<Map<String, Object>> result){
        // An empty response gives an empty map, so checkResult then looks up "result" on a map
        // with no entries.
        if (result.size() > 0) {
        	return result.get(0);
        }
        return Maps.newHashMap();
    }

    /**
     * 操作是否成功。（result=true时）
     */
    public static boolean checkResult(List<Map<String, Object>> result){
    	return StringUtils.toBoolean(getOneResult(result).get("result"));
    }

    @Override
	public void setMsgPushService(MsgPushService msgPushService) {
		// 消息发送服务。
		this.msgPushService = msgPushService;
	}
}
