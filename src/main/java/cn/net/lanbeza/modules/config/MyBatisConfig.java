/*
 * Declares the pagination and SQL-logging interceptors as Spring beans. MyBatis auto-configuration
 * then adds both to every session's plugin chain, with no further wiring needed.
 */
package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.common.mybatis.interceptor.LogSqlInterceptor;
import cn.net.lanbeza.common.mybatis.interceptor.PaginationInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis插件：分页拦截器与SQL日志拦截器（MyBatis自动配置收集全部Interceptor Bean）
 */
@Configuration
public class MyBatisConfig {

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }

    @Bean
    public LogSqlInterceptor logSqlInterceptor() {
        return new LogSqlInterceptor();
    }
}
