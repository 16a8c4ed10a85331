/*
 * Keeps the Spring ApplicationContext in a static field so code outside the container can look up
 * beans. Spring fills the field through setApplicationContext when it creates this component,
 * which @Lazy(false) makes happen at startup; every lookup goes through getContext, which fails
 * fast before that.
 */
package cn.net.lanbeza.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 以静态变量保存Spring ApplicationContext，可在任何代码中取得Bean。
 * 找不到Bean时抛出Spring的NoSuchBeanDefinitionException（调用方会捕获）；
 * ApplicationContext尚未注入时抛出IllegalStateException。
 */
@Component
@Lazy(false)
public class SpringContextHolder implements ApplicationContextAware {

    /**
     * Shared by all static lookups; null until Spring calls setApplicationContext.
     */
    private static ApplicationContext applicationContext = null;

    /**
     * 实现ApplicationContextAware接口，注入Context到静态变量中
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringContextHolder.applicationContext = applicationContext;
    }

    /**
     * 按类型取得Bean
     */
    public static <T> T getBean(Class<T> requiredType) {
        return getContext().getBean(requiredType);
    }

    /**
     * 按名称取得Bean，自动转型为所赋值对象的类型
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        // The cast is unchecked, so a wrong target type surfaces as a ClassCastException at the
        // caller's assignment.
        return (T) getContext().getBean(name);
    }

    private static ApplicationContext getContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("applicationContext未注入，SpringContextHolder尚未由Spring创建");
        }
        return applicationContext;
    }
}
