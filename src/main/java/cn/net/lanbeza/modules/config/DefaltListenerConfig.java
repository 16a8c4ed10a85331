/*
 * Registers a servlet listener that binds each incoming request to the thread handling it. This
 * lets request-scoped lookups work outside the dispatcher servlet.
 */
package cn.net.lanbeza.modules.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.request.RequestContextListener;

/**
 * 默认JavaWeb Listenner配置
 */
@Configuration
public class DefaltListenerConfig {

    @Bean
    @Order(value = 1000)
    @ConditionalOnMissingBean(name="requestContextListener")
    public ServletListenerRegistrationBean<RequestContextListener> requestContextListener(){
        ServletListenerRegistrationBean<RequestContextListener> bean = new ServletListenerRegistrationBean();
        bean.setListener(new RequestContextListener());
        return bean;
    }

}
