/*
 * Turns on Spring scheduling and runs the two message-center push tasks on configured fixed
 * delays. Each task waits one full delay before its first run. The nested StateSchedule class adds
 * periodic server-state sampling and a cron-driven reminder. Those jobs exist only when
 * miniService.enabled is "false" or absent.
 */
package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.modules.state.service.StateServerLogService;
import cn.net.lanbeza.modules.sys.task.MsgCenterMergePushTask;
import cn.net.lanbeza.modules.sys.task.MsgCenterPushTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * 定时任务：按配置的间隔（毫秒，上次结束后计）或时间启动后台任务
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
		// The delay and the initial delay read the same property, so changing it moves both the
		// first run and the gap between runs.
		msgCenterPushTask.execute();
	}

	/**
	 * 合并消息提醒
	 */
	@Scheduled(fixedDelayString = "${msg.mergePushTask.fixedDelay}", initialDelayString = "${msg.mergePushTask.fixedDelay}")
	public void msgCenterMergePush() {
		msgCenterMergePushTask.execute();
	}

	/**
	 * 服务器监控定时任务
	 */
	@Configuration
	@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
	public static class StateSchedule {

		/**
		 * The class-level condition decides whether this field and both jobs below exist. Any
		 * miniService.enabled value other than "false" removes them; a missing property keeps
		 * them.
		 */
		@Autowired
		private StateServerLogService stateServerLogService;

		/**
		 * 定时采集服务器状态
		 */
		@Scheduled(initialDelayString = "${sys.state.monitor.interval}", fixedDelayString = "${sys.state.monitor.interval}")
		public void timingMonitor() {
			stateServerLogService.timingMonitor();
		}

		/**
		 * 定时发送监控提醒
		 */
		@Scheduled(cron = "${sys.state.remind.cron}")
		public void timingRemidMonitor() {
			// Driven by a cron expression, so it fires at wall-clock times rather than a fixed
			// time after the previous run ends.
			stateServerLogService.timingRemidMonitor();
		}
	}
}
