/*
 * Wraps a Layim reply as a numeric code, a message text and a data object of any type; code is 0
 * until set.
 */
package cn.net.lanbeza.modules.msgim.entity;

import java.io.Serializable;

/**
 * Layim接口返回结果
 */
public class LayimResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
