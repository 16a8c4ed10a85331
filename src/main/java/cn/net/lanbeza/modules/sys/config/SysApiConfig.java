/*
 * Registers a Swagger Docket bean for the core "sys" module. It gets the base Docket from
 * SwaggerConfig.docket using the module code, display name and controller package. It then
 * documents only handlers that meet three conditions at once: the class has @Api, the method has
 * @ResponseBody, and the class lies under that package.
 */
package cn.net.lanbeza.modules.sys.config;

import cn.net.lanbeza.modules.config.SwaggerConfig;

import com.google.common.base.Predicates;

import io.swagger.annotations.Api;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.ResponseBody;

import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * 核心模块
 */
@Configuration
public class SysApiConfig {

    @Bean
    public Docket sysApi(){
        String moduleCode = "sys";
        String moduleName = "核心模块";
        // The same package string goes to SwaggerConfig.docket and to the basePackage selector, so
        // editing it here changes both.
        String basePackage = "cn.net.lanbeza.modules.sys.web";
        return SwaggerConfig.docket(moduleCode, moduleName, basePackage)
                .select()
                .apis(
                    Predicates.and(
                        Predicates.and(
                                RequestHandlerSelectors.withClassAnnotation(Api.class),
                                RequestHandlerSelectors.withMethodAnnotation(ResponseBody.class)
                        ),
                        RequestHandlerSelectors.basePackage(basePackage)
                    )
                )
                .build();
    }

}
