/*
 * Holds the receive counts of one message, a total plus one Integer per record status, and is
 * attached through Message.msgStatis. The class does not compute totalNum from the parts, and
 * every count is null until it is set.
 */
package cn.net.lanbeza.modules.msg.entity;

import java.io.Serializable;

/**
 * 消息接收统计（总数、等待、已读、成功、失败）
 */
public class MsgStatis implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer totalNum;
	private Integer waitNum;
	private Integer readNum;
	private Integer successNum;
	private Integer failNum;

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	public Integer getWaitNum() {
		return waitNum;
	}

	public void setWaitNum(Integer waitNum) {
		this.waitNum = waitNum;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public Integer getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(Integer successNum) {
		this.successNum = successNum;
	}

	public Integer getFailNum() {
		return failNum;
	}

	public void setFailNum(Integer failNum) {
		this.failNum = failNum;
	}

}
