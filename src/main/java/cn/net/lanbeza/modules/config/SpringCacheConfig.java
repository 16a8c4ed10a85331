/*
 * Enables Spring's annotation-driven caching and provides SpringCacheManger as the cache manager
 * bean.
 */
package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.common.cache.SpringCacheManger;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * SpringCache配置
 *
 * CacheManager ：主要是用来管理Cache的，就是管理你缓存的组件。
 * 　　在boot中我们只需要注入自定义的CacheManager，那么cache会使用我们自定义的 cacheManger了
 */
@Configuration
@EnableCaching
public class SpringCacheConfig {
    
    // 配置自定义缓存管理器（cn/net/lanbeza/common/cache该包方式为自定义缓存实现）
    @Bean
    public SpringCacheManger springCacheManger() {
        SpringCacheManger bean = new SpringCacheManger();
        // Passing false tells the manager's caches not to accept null values.
        bean.setAllowNullValues(false);		//不允许存储空值
        return bean;
    }

}
