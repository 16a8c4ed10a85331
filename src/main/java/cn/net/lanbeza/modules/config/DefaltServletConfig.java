/*
 * Registers the captcha image servlet at /validCode. It also adds a web MVC configurer that serves
 * uploaded files from disk and logs requests under the admin path. That path comes from the
 * adminPath property, so the interceptor pattern is fixed when the context starts.
 */
package cn.net.lanbeza.modules.config;

import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.modules.sys.interceptor.LogInterceptor;
import cn.net.lanbeza.modules.sys.web.ValidateCodeServlet;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 默认Servlet配置
 */
@Configuration
public class DefaltServletConfig {

    /**
     * Injected from the adminPath property; if the placeholder cannot be resolved, context startup
     * fails.
     */
    @Value("${adminPath}")
    private String adminPath;

    /**
     * 验证码图片Servlet：/validCode
     */
    @Bean
    public ServletRegistrationBean validateCodeServlet() {
        ServletRegistrationBean bean = new ServletRegistrationBean();
        bean.setServlet(new ValidateCodeServlet());
        bean.addUrlMappings("/validCode");
        return bean;
    }

    /**
     * 上传文件访问：/userfiles/** 对应 基础目录/userfiles/；管理路径下的请求记访问日志
     */
    @Bean
    public WebMvcConfigurerAdapter userfilesConfigurer() {
        return new WebMvcConfigurerAdapter() {
            @Override
            public void addResourceHandlers(ResourceHandlerRegistry registry) {
                // The file: prefix makes Spring read the base directory from the file system
                // rather than the classpath. A request for /userfiles/a/b.jpg is looked up as
                // a/b.jpg under that directory.
                registry.addResourceHandler("/userfiles/**").addResourceLocations("file:" + Global.getUserfilesBaseDir(""));
            }

            @Override
            public void addInterceptors(InterceptorRegistry registry) {
                registry.addInterceptor(new LogInterceptor()).addPathPatterns(adminPath + "/**");
            }
        };
    }
}
