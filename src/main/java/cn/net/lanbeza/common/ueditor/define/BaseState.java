/*
 * Result of an editor request, held in an insertion-ordered map whose first entry is state
 * ("SUCCESS" or the error message). ActionEnter adds url, list and other entries through putInfo,
 * and toJSONString serialises the map as a JSON object.
 */
package cn.net.lanbeza.common.ueditor.define;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑器请求结果：state为"SUCCESS"或错误信息，其余为附加信息（url、title、list等）
 */
public class BaseState implements State {

	private final boolean state;
	private final Map<String, Object> info = new LinkedHashMap<String, Object>();

	public BaseState(boolean state, String message) {
		this.state = state;
		info.put("state", state ? "SUCCESS" : message);
	}

	@Override
	public boolean isSuccess() {
		return state;
	}

	@Override
	public void putInfo(String name, String val) {
		info.put(name, val);
	}

	@Override
	public void putInfo(String name, long val) {
		info.put(name, val);
	}

	public void putInfo(String name, Object val) {
		info.put(name, val);
	}

	@Override
	public String toJSONString() {
		return new JSONObject(info).toString();
	}
}
