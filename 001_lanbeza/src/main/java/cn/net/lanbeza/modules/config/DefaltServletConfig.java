package cn.net.lanbeza.modules.config;

import org.springframework.context.annotation.Configuration;

/**
 * 默认Servlet配置
 */
@Configuration
public class DefaltServletConfig {

}
