/*
 * Describes one app push: title, text, whether it goes to all users or to a chosen list, an
 * optional delayed push time, and the outcome once sent. Validation requires a non-blank title of
 * at most 200 characters and limits content to 2000.
 */
package cn.net.lanbeza.modules.msg.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.modules.sys.entity.User;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * APP推送消息Entity（表push_message，指定用户在push_message_user）
 */
public class PushMessage extends DataEntity<PushMessage> {

	private static final long serialVersionUID = 1L;
	private String title;			// 标题
	private String content;			// 内容
	/**
	 * As a primitive int, an unset value reads as 0, which is neither all users nor chosen users.
	 */
	private int revicerType;		// 接收者类型：1全部用户 2指定用户
	private Date pushTime;			// 推送时间（延时推送）
	private String pushStatus;		// 推送状态：0未推送 1已推送
	private String pushResult;		// 推送结果
	/**
	 * Starts as an empty list, so getUsers returns null only if setUsers was given null.
	 */
	private List<User> users = new ArrayList<User>();	// 指定的接收用户

	public PushMessage() {
		super();
	}

	public PushMessage(String id) {
		super(id);
	}

	@NotBlank(message="标题不能为空")
	@Length(min=0, max=200, message="标题长度不能超过 200 个字符")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Length(min=0, max=2000, message="内容长度不能超过 2000 个字符")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRevicerType() {
		return revicerType;
	}

	public void setRevicerType(int revicerType) {
		this.revicerType = revicerType;
	}

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

	public String getPushStatus() {
		return pushStatus;
	}

	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
	}

	public String getPushResult() {
		return pushResult;
	}

	public void setPushResult(String pushResult) {
		this.pushResult = pushResult;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

}
