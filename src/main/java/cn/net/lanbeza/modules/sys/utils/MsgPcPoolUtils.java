/*
 * Holds pushed messages in memory per receiver code, in a concurrent map of copy-on-write lists.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.modules.sys.entity.MsgPush;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PC浏览器弹出消息池：按接收者（用户编码）缓存在内存中
 */
public class MsgPcPoolUtils {

	private static Map<String, List<MsgPush>> pool = new ConcurrentHashMap<String, List<MsgPush>>();

	public static void putPool(String receiveCode, MsgPush msgPush) {
		List<MsgPush> list = pool.get(receiveCode);
		if (list == null) {
			// putIfAbsent followed by a second get makes callers that race here share one list.
			pool.putIfAbsent(receiveCode, new CopyOnWriteArrayList<MsgPush>());
			list = pool.get(receiveCode);
		}
		list.add(msgPush);
	}

}
