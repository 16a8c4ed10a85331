package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.modules.state.service.StateServerLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * 定时任务配置（间隔取自配置文件）
 */
@Configuration
@EnableScheduling
public class ScheduleConfig {

    /**
     * 服务器监控定时任务
     */
    @Configuration
    @ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
    public static class StateSchedule {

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
            stateServerLogService.timingRemidMonitor();
        }
    }
}
