/*
 * Wires Shiro into Spring: a security manager with the application realm and an in-memory cache,
 * the filter that guards URLs, annotation-based permission checks, and the 404/500 error pages.
 * shiroFilter and the advisor both receive the securityManager bean. securityManager also installs
 * itself as the static SecurityUtils manager, so code not holding a reference can reach it. URL
 * rules are matched in insertion order and the first match wins, so the broad rules must stay
 * after the specific ones.
 */
package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.modules.sys.security.filter.FormAuthenticationFilter;
import cn.net.lanbeza.modules.sys.security.filter.PermissionsAuthorizationFilter;
import cn.net.lanbeza.modules.sys.security.filter.RolesAuthorizationFilter;
import cn.net.lanbeza.modules.sys.security.filter.UserFilter;
import cn.net.lanbeza.modules.sys.security.realm.AuthorizingRealm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.MemoryConstrainedCacheManager;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.filter.authc.LogoutFilter;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.ErrorPage;
import org.springframework.boot.web.servlet.ErrorPageRegistrar;
import org.springframework.boot.web.servlet.ErrorPageRegistry;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.http.HttpStatus;

/**
 * Shiro安全配置：Realm、过滤器链、权限注解，以及404/500错误页面
 */
@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class ShiroConfig {

    /**
     * 安全管理器；Realm在此创建（不作为Bean，其Service在使用时再取）
     */
    @Bean
    public DefaultWebSecurityManager securityManager() {
        // The realm passed to the constructor is the only realm this manager consults for both
        // login and permission checks.
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager(new AuthorizingRealm());
        // MemoryConstrainedCacheManager keeps caches in this process's memory, so cached data is
        // per node and lost on restart.
        securityManager.setCacheManager(new MemoryConstrainedCacheManager());
        // 后台线程（如SQL日志、定时任务）也可用SecurityUtils取当前用户
        SecurityUtils.setSecurityManager(securityManager);
        return securityManager;
    }

    /**
     * Shiro过滤器；各过滤器在此new出（不作为Bean，以免被Spring Boot注册为全局过滤器）
     */
    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager,
            @Value("${adminPath}") String adminPath) {
        ShiroFilterFactoryBean bean = new ShiroFilterFactoryBean();
        bean.setSecurityManager(securityManager);
        // Filters that need the user to sign in redirect here. The same URL is mapped to authc
        // below, which handles the login form itself.
        bean.setLoginUrl(adminPath + "/login");
        bean.setSuccessUrl(adminPath);

        Map<String, Filter> filters = new LinkedHashMap<String, Filter>();
        // The map keys are the names used in the chain definitions below; anon needs no entry
        // because Shiro registers it by default.
        filters.put("user", new UserFilter());
        filters.put("roles", new RolesAuthorizationFilter());
        filters.put("perms", new PermissionsAuthorizationFilter());
        filters.put("authc", new FormAuthenticationFilter());
        LogoutFilter logoutFilter = new LogoutFilter();
        // Without this, LogoutFilter would redirect to "/" after logout; here the user lands on
        // the login page instead.
        logoutFilter.setRedirectUrl(adminPath + "/login");
        filters.put("logout", logoutFilter);
        bean.setFilters(filters);

        Map<String, String> chains = new LinkedHashMap<String, String>();
        // anon lets these paths through with no login check. The captcha, API docs and
        // password-recovery endpoints must be reachable before anyone is signed in.
        chains.put("/static/**", "anon");
        chains.put("/userfiles/**", "anon");
        chains.put("/validCode", "anon");
        chains.put("/ReportServer", "anon");
        chains.put("/v2/api-docs", "anon");
        // 忘记密码、注册（AccountController）
        chains.put("/forgotPassword", "anon");
        chains.put("/registerUser", "anon");
        chains.put("/forgetPwd", "anon");
        chains.put("/getValidCode", "anon");
        chains.put("/checkValidCode", "anon");
        chains.put("/getQuestion", "anon");
        chains.put("/validateQuestionAnswer", "anon");
        chains.put("/savePassword", "anon");
        chains.put(adminPath + "/login", "authc");
        chains.put(adminPath + "/logout", "logout");
        chains.put("/websocket/**", "user");
        // Requests matching none of these patterns pass through with no Shiro filter at all, so
        // new protected areas need their own entry.
        chains.put(adminPath + "/**", "user");
        bean.setFilterChainDefinitionMap(chains);
        return bean;
    }

    /**
     * Shiro生命周期处理器（静态，先于其它Bean创建）
     */
    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        // Static so Spring can create this post-processor before ShiroConfig itself is
        // instantiated; as an instance method it would miss beans created earlier.
        return new LifecycleBeanPostProcessor();
    }

    /**
     * 启用@RequiresPermissions等注解（由spring-boot-starter-aop的自动代理应用）
     */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(DefaultWebSecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        // The advisor needs the same security manager so that annotated methods check permissions
        // against the configured realm.
        advisor.setSecurityManager(securityManager);
        return advisor;
    }

    /**
     * 错误页面：404、500
     */
    @Bean
    public ErrorPageRegistrar errorPageRegistrar() {
        return new ErrorPageRegistrar() {
            @Override
            public void registerErrorPages(ErrorPageRegistry registry) {
                // Both pages are JSP paths inside WEB-INF, reachable only through this error
                // forwarding and not by direct request.
                registry.addErrorPages(new ErrorPage(HttpStatus.NOT_FOUND, "/WEB-INF/views/error/404.jsp"),
                        new ErrorPage(HttpStatus.INTERNAL_SERVER_ERROR, "/WEB-INF/views/error/500.jsp"));
            }
        };
    }
}
