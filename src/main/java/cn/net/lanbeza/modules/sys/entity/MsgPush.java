/*
 * Holds one push message row plus the filters used to query such rows. The message body is stored
 * as a JSON string in msgContent. getMsgContentEntity and setMsgContentEntity convert between that
 * string and a typed content object, and msgType chooses the class. setMsgContentEntity writes
 * msgType, msgTitle and msgContent together, which keeps the type that drives decoding in step
 * with the JSON. msgTypes, endPlanPushDate and pushed are query conditions only, and the
 * JsonIgnore ones stay out of JSON output.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.modules.sys.entity.content.AppMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.BaseMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.EmailMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.PcMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.SmsMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.WeixinMsgContent;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.hibernate.validator.constraints.Length;

/**
 * 消息推送Entity（表sys_msg_push，主键id；推送状态为0的是待推送队列，其余为推送历史）
 */
public class MsgPush extends DataEntity<MsgPush> {

	private static final long serialVersionUID = 1L;

	private String msgType;			// 消息类型：pc、app、sms、email、weixin
	private String msgTitle;		// 消息标题
	/**
	 * Raw JSON of the content object; getMsgContentEntity can decode it only when msgType is set
	 * to a matching type.
	 */
	private String msgContent;		// 消息内容（内容Entity的JSON）
	private String bizKey;			// 业务主键
	private String bizType;			// 业务类型
	private String receiveCode;		// 接收者账号（用户编码、手机、邮箱、openid或NONE）
	private String receiveUserCode;	// 接收者用户编码
	private String receiveUserName;	// 接收者用户姓名
	private String sendUserCode;	// 发送者用户编码
	private String sendUserName;	// 发送者用户姓名
	private Date sendDate;			// 发送时间
	private Date planPushDate;		// 计划推送时间
	private String isMergePush;		// 是否合并推送：0否，1是
	private Long mergePushCount;	// 合并推送的消息数（findListByMergePush）
	private Date pushDate;			// 推送时间
	private String pushStatus;		// 推送状态：0未推送/重试，1成功，2失败
	private Integer pushNumber;		// 推送次数
	private String readStatus;		// 读取状态：0未读，1已读
	private Date readDate;			// 读取时间

	private String[] msgTypes;		// 查询条件：消息类型
	private Date endPlanPushDate;	// 查询条件：计划推送时间截止
	/**
	 * Primitive, so it defaults to false and push history is queried only when it is set to true.
	 */
	private boolean pushed;			// 查询条件：true查推送历史

	public MsgPush() {
		super();
	}

	public MsgPush(String id) {
		this.id = id;
	}

	@Length(min = 0, max = 16, message = "消息类型长度不能超过 16 个字符")
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	@Length(min = 0, max = 200, message = "消息标题长度不能超过 200 个字符")
	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * 按消息类型解析msgContent为内容Entity
	 */
	@JsonIgnore
	public BaseMsgContent getMsgContentEntity() {
		// The type check is an exact, case-sensitive match: "sms" selects SmsMsgContent, while
		// "SMS", null or any type outside the five leaves cls null.
		Class<? extends BaseMsgContent> cls = null;
		if ("pc".equals(msgType)) {
			cls = PcMsgContent.class;
		} else if ("app".equals(msgType)) {
			cls = AppMsgContent.class;
		} else if ("sms".equals(msgType)) {
			cls = SmsMsgContent.class;
		} else if ("email".equals(msgType)) {
			cls = EmailMsgContent.class;
		} else if ("weixin".equals(msgType)) {
			cls = WeixinMsgContent.class;
		}
		// Unknown or missing types return null before any parsing, so callers must handle null
		// even when msgContent holds valid JSON.
		if (cls == null) {
			return null;
		}
		return JsonMapper.fromJsonString(msgContent, cls);
	}

	/**
	 * 设置内容Entity：同时设置消息类型、标题和内容JSON
	 */
	public void setMsgContentEntity(BaseMsgContent msgContentEntity) {
		// A null argument is ignored and the current type, title and content stay unchanged, so
		// this setter can't be used to clear them.
		if (msgContentEntity == null) {
			return;
		}
		// The type is copied from the content object so that a later getMsgContentEntity picks the
		// same class, provided getMsgType returns one of the five strings matched there.
		this.msgType = msgContentEntity.getMsgType();
		this.msgTitle = msgContentEntity.getTitle();
		// The stored string is built once per call, so later edits to the content object do not
		// reach msgContent until this setter runs again.
		this.msgContent = JsonMapper.toJsonString(msgContentEntity);
	}

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getReceiveCode() {
		return receiveCode;
	}

	public void setReceiveCode(String receiveCode) {
		this.receiveCode = receiveCode;
	}

	public String getReceiveUserCode() {
		return receiveUserCode;
	}

	public void setReceiveUserCode(String receiveUserCode) {
		this.receiveUserCode = receiveUserCode;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public String getSendUserCode() {
		return sendUserCode;
	}

	public void setSendUserCode(String sendUserCode) {
		this.sendUserCode = sendUserCode;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public Date getPlanPushDate() {
		return planPushDate;
	}

	public void setPlanPushDate(Date planPushDate) {
		this.planPushDate = planPushDate;
	}

	public String getIsMergePush() {
		return isMergePush;
	}

	public void setIsMergePush(String isMergePush) {
		this.isMergePush = isMergePush;
	}

	public Long getMergePushCount() {
		return mergePushCount;
	}

	public void setMergePushCount(Long mergePushCount) {
		this.mergePushCount = mergePushCount;
	}

	public Date getPushDate() {
		return pushDate;
	}

	public void setPushDate(Date pushDate) {
		this.pushDate = pushDate;
	}

	public String getPushStatus() {
		return pushStatus;
	}

	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
	}

	public Integer getPushNumber() {
		return pushNumber;
	}

	public void setPushNumber(Integer pushNumber) {
		this.pushNumber = pushNumber;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}

	/**
	 * Multi-type filter for queries; JsonIgnore keeps it out of serialized output.
	 */
	@JsonIgnore
	public String[] getMsgTypes() {
		return msgTypes;
	}

	public void setMsgTypes(String[] msgTypes) {
		this.msgTypes = msgTypes;
	}

	@JsonIgnore
	public Date getEndPlanPushDate() {
		return endPlanPushDate;
	}

	public void setEndPlanPushDate(Date endPlanPushDate) {
		this.endPlanPushDate = endPlanPushDate;
	}

	/**
	 * true时查推送历史（推送状态不为0）
	 */
	public boolean isPushed() {
		return pushed;
	}

	public void setPushed(boolean pushed) {
		this.pushed = pushed;
	}

}
