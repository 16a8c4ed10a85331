/*
 * Forwards a push to a class looked up by name at runtime, so callers still run whether or not
 * that class is present. Each call repeats the lookup, method resolution and static invocation,
 * and any failure is logged with the title and reported as false.
 */
package cn.net.lanbeza.modules.sys.utils;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgUtils {

	public static final String TYPE_PC = "pc";
	public static final String TYPE_APP = "app";
	public static final String TYPE_SMS = "sms";
	public static final String TYPE_EMAIL = "email";
	public static final String TYPE_WEIXIN = "weixin";

	private static Logger logger = LoggerFactory.getLogger(MsgUtils.class);
	
	/**
	 * 系统消息推送，通过反射调用消息模块，消息模块未安装时返回 false。
	 * @param type 消息类别，取值为 TYPE_PC、TYPE_APP、TYPE_SMS、TYPE_EMAIL、TYPE_WEIXIN
	 * @param title 消息标题
	 * @param content 消息内容
	 * @param bizKey 业务数据主键
	 * @param bizType 业务类别/类型
	 * @param receiveUserCode 接收人的用户编码
	 * @return boolean
	 */
	public static boolean push(String type, String title, String content, String bizKey, String bizType, String receiveUserCode){
		try {
			Class<?> messageUtils = Class.forName("cn.net.lanbeza.modules.sys.utils.MsgPushUtils");
			Method method = messageUtils.getMethod("push", String.class,String.class,String.class,String.class,String.class,String.class);
			// The null receiver means the target method must be static; exceptions it throws
			// arrive wrapped and fall to the generic catch below.
			method.invoke(null, type, title, content, bizKey, bizType, receiveUserCode);
			return true;
		} catch (ClassNotFoundException e) {
			logger.error(title + "，发送信息错误，消息模块未安装，请联系管理员！");
		} catch (Exception e) {
			logger.error(title + "，发送信息错误。", e);
		}
		return false;
	}
}
