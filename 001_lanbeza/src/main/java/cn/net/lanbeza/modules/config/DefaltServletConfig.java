package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.modules.sys.web.ValidateCodeServlet;

import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 默认Servlet配置
 */
@Configuration
public class DefaltServletConfig {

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

}
