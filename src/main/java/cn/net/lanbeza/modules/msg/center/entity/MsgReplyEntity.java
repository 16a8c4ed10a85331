/*
 * Holds one reply to a message: who replied (a code and a name), the reply text and time, and a
 * one-character type code. It extends DataEntity and adds three status constants, a failure count
 * and two extra dates with their own accessors. Lengths are checked by @Length on the getters, and
 * Jackson formats only replyDate when it writes JSON.
 */
package cn.net.lanbeza.modules.msg.center.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import org.hibernate.validator.constraints.Length;

/**
 * 消息回复Entity
 *
 */
public class MsgReplyEntity extends DataEntity<MsgReplyEntity> {

	/**状态：等待送达*/
	public static final String STATUS_WAITING = "0";
	/**
	 * Together with STATUS_WAITING these give three status codes, "0", "2" and "3"; no constant
	 * for "1" is declared here.
	 */
	public static final String STATUS_SUCCESS = "2";
	public static final String STATUS_FAILRUE = "3";
	private static final long serialVersionUID = 1L;
	private String type;		// 消息类型(1通知 2消息 3短信 4邮件 5微信)
	private String replyCode;		// 回复者号码
	private String replyName;		// 回复者姓名
	private String replyContent;		// 回复内容
	private Date replyDate;		// 回复日期

	private Integer failNum;	//失败的条数
	private Date beginReplyDate;		// 开始 回复日期
	private Date endReplyDate;		// 结束 回复日期

	public MsgReplyEntity() {
		super();
	}

	/**
	 * Sets the inherited id directly; the implicit super() call still runs first.
	 */
	public MsgReplyEntity(String id) {
		this.id = id;
	}

	@Length(min=0, max=1, message="消息类型(1通知 2消息 3短信 4邮件 5微信)长度不能超过 1 个字符")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Length(min=0, max=3000, message="回复者号码长度不能超过 3000 个字符")
	public String getReplyCode() {
		return replyCode;
	}

	public void setReplyCode(String replyCode) {
		this.replyCode = replyCode;
	}
	
	@Length(min=0, max=3000, message="回复者姓名长度不能超过 3000 个字符")
	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	
	@Length(min=0, max=3000, message="回复内容长度不能超过 3000 个字符")
	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	
	/**
	 * Applies only to Jackson output and input of replyDate; with no timezone attribute, the
	 * mapper's configured zone decides how the time is written.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public Date getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}

	public Integer getFailNum() {
		return failNum;
	}

	public void setFailNum(Integer failNum) {
		this.failNum = failNum;
	}

	public Date getBeginReplyDate() {
		return beginReplyDate;
	}

	public void setBeginReplyDate(Date beginReplyDate) {
		this.beginReplyDate = beginReplyDate;
	}
	
	public Date getEndReplyDate() {
		return endReplyDate;
	}

	public void setEndReplyDate(Date endReplyDate) {
		this.endReplyDate = endReplyDate;
	}
		
}
