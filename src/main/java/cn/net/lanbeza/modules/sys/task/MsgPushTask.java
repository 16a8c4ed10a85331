/*
 * Contract shared by push tasks: run a batch, accept a service, settle one message.
 */
package cn.net.lanbeza.modules.sys.task;

import cn.net.lanbeza.modules.sys.entity.MsgPush;
import cn.net.lanbeza.modules.sys.service.MsgPushService;

public interface MsgPushTask {

	public void execute();

	public void setMsgPushService(MsgPushService msgPushService);

	public boolean executeMsgPush(MsgPush msg);

}
