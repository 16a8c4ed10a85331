/*
 * Registers the report server servlet at /ReportServer only when the ReportServlet class is on the
 * classpath, so the application still starts without that reporting library.
 */
package cn.net.lanbeza.modules.config;

import com.fr.web.ReportServlet;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 帆软报表Servlet配置
 */
@Configuration
@ConditionalOnClass(value={ReportServlet.class})
public class FrReportServletConfig {

    /**
     * 注册Servlet服务
     * @return
     */
    @Bean
    public ServletRegistrationBean frReportServlet() {
        ServletRegistrationBean bean = new ServletRegistrationBean();
        bean.setServlet(new ReportServlet());
        // This is an exact mapping, so only /ReportServer itself is routed to the servlet.
        bean.addUrlMappings("/ReportServer");

        return bean;
    }
}
