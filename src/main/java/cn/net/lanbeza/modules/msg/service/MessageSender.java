package cn.net.lanbeza.modules.msg.service;

/**
 * 消息发送者，暂无实现
 *
 */
public class MessageSender {

}
