package cn.net.lanbeza.modules.msg.service;

/**
 * 消息接收者，暂无实现
 *
 */
public class MessageReceiver {

}
