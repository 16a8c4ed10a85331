package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.modules.sys.task.MsgCenterMergePushTask;
import cn.net.lanbeza.modules.sys.task.MsgCenterPushTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * 定时任务：按配置的间隔（毫秒，上次结束后计）启动后台任务
 */
@Configuration
@EnableScheduling
public class ScheduleConfig {

	@Autowired
	private MsgCenterPushTask msgCenterPushTask;

	@Autowired
	private MsgCenterMergePushTask msgCenterMergePushTask;

	/**
	 * 消息推送：发送到期的待推送消息
	 */
	@Scheduled(fixedDelayString = "${msg.pushTask.fixedDelay}", initialDelayString = "${msg.pushTask.fixedDelay}")
	public void msgCenterPush() {
		msgCenterPushTask.execute();
	}

	/**
	 * 合并消息提醒
	 */
	@Scheduled(fixedDelayString = "${msg.mergePushTask.fixedDelay}", initialDelayString = "${msg.mergePushTask.fixedDelay}")
	public void msgCenterMergePush() {
		msgCenterMergePushTask.execute();
	}

}
