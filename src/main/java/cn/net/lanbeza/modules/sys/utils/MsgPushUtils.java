/*
 * Turns a message type, title and body into a typed content object and records one push entry per
 * recipient through MsgPushService. It also marks a recipient's messages for a business item as
 * read. Every push overload ends in push(MsgPush); the shorter ones use the current time as the
 * planned push time and "0" for no merging. The service is looked up in the Spring context the
 * first time any method uses it, so the context must be started before the first call.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.entity.MsgPush;
import cn.net.lanbeza.modules.sys.entity.content.AppMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.BaseMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.EmailMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.PcMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.SmsMsgContent;
import cn.net.lanbeza.modules.sys.entity.content.WeixinMsgContent;
import cn.net.lanbeza.modules.sys.service.MsgPushService;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MsgPushUtils {

    /**
     * Holder class: the JVM initializes it, and so runs the bean lookup, only on first access to
     * msgPushService, not when MsgPushUtils itself loads.
     */
    private static final class Static {
        private static MsgPushService msgPushService         = SpringContextHolder
                                                                     .getBean(MsgPushService.class);
    }

    /**
     * 
     * <p>功能描述:消息推送，消息接收者为人,通用方法。</P>
     * <p>使用场景:对任一个人员进程消息的推送，这个方法都可用。</P>
     * @param type      消息类型
     * @param title     标题
     * @param content   正文内容
     * @param bizKey    业务KEY
     * @param bizType   业务类型
     * @param receiveUserCode   接收人编号
     */
    public static void push(String type, String title, String content, String bizKey,
                            String bizType, String receiveUserCode) {

        BaseMsgContent msgContent = null;
        if ("pc".equals(type)) {
            msgContent = new PcMsgContent();
        } else if ("app".equals(type)) {
            msgContent = new AppMsgContent();
        } else if ("sms".equals(type)) {
            msgContent = new SmsMsgContent();
        } else if ("email".equals(type)) {
            msgContent = new EmailMsgContent();
        } else if ("weixin".equals(type)) {
            msgContent = new WeixinMsgContent();
        }
        // A type that matches none of the five strings, or a null type, leaves msgContent null, so
        // the call returns without pushing anything and without an error.
        if (msgContent != null) {
            msgContent.setTitle(title);
            msgContent.setContent(content);
            push(msgContent, bizKey, bizType, receiveUserCode, new Date(), "0");
        }
    }

    /**
     * 
     * <p>功能描述:消息推送，立即推送且不合并。</P>
     * @param msgContent
     * @param bizKey
     * @param bizType
     * @param receiveUserCode   接收人编号
     */
    public static void push(BaseMsgContent msgContent, String bizKey, String bizType,
                            String receiveUserCode) {
        push(msgContent, bizKey, bizType, receiveUserCode, new Date(), "0");
    }

    /**
     * 
     * <p>功能描述:消息推送，为每个接收者生成一条推送记录。</P>
     * @param msgContent    消息正文
     * @param bizKey        业务KEY
     * @param bizType       业务类型(不可选字符:',')
     * @param receiveUserCodes    接收人编号(多个以逗号分隔，开始位置加[CODE]表示按接收编号推送)
     * @param planPushDate  计划推送时间
     * @param isMergePush   是否合并推送；0-不合并，1-合并
     */
    public static void push(BaseMsgContent msgContent, String bizKey, String bizType,
                            String receiveUserCodes, Date planPushDate, String isMergePush) {
        // A leading [CODE] makes every listed value a receive code instead of a user code; for
        // "[CODE]a,b" the prefix is stripped, and the records for "a" and "b" are filled through
        // setReceiveCode.
        boolean byReceiveCode = StringUtils.startsWith(receiveUserCodes, "[CODE]");
        if (byReceiveCode) {
            receiveUserCodes = StringUtils.substringAfter(receiveUserCodes, "[CODE]");
        }
        // The Commons Lang split drops empty tokens, so "u1,,u2" produces two records, not three.
        for (String receiveUserCode : StringUtils.split(receiveUserCodes, ",")) {
            // Each recipient gets its own MsgPush with the same msgContent, bizKey, bizType,
            // planned date and merge flag.
            MsgPush msgPush = new MsgPush();
            msgPush.setMsgContentEntity(msgContent);
            msgPush.setBizKey(bizKey);
            msgPush.setBizType(bizType);
            if (byReceiveCode) {
                msgPush.setReceiveCode(receiveUserCode);
            } else {
                msgPush.setReceiveUserCode(receiveUserCode);
            }
            msgPush.setPlanPushDate(planPushDate);
            msgPush.setIsMergePush(isMergePush);
            push(msgPush);
        }

    }

    /**
     * 
     * <p>功能描述:消息推送</P>
     * @param msgPush  消息正文实体（含消息接收者）
     */
    public static void push(MsgPush msgPush) {
        Static.msgPushService.push(msgPush);
    }

    /**
     * 
     * <p>功能描述:读取某个人的某个业务的消息，一般业务详细页查询中调用。</P>
     * <p>使用场景:如阅读一个通知详细页面后，调用这个方法使这个页面的消息变成已阅读。</P>
     * @param bizKey
     * @param bizType
     * @param receiveUserCode  接收人编号
     */
    public static void readMsgByBiz(String bizKey, String bizType, String receiveUserCode) {
        MsgPush mp = new MsgPush();
        mp.setBizKey(bizKey);
        mp.setBizType(bizType);

        // A blank receiver ends the call before any query or update runs, so only a named
        // receiver's records are ever changed.
        if (StringUtils.isBlank(receiveUserCode)) {
            return;
        }
        mp.setReceiveUserCode(receiveUserCode);
        List<MsgPush> list = Static.msgPushService.findList(mp);

        // Each matching record gets its own current time and read status "1" and is saved one at a
        // time; an empty result changes nothing.
        for (MsgPush msgPush : list) {
            msgPush.setReadDate(new Date());
            msgPush.setReadStatus("1");
            Static.msgPushService.updateMsgPush(msgPush);
        }
    }

}
