/*
 * Turns on Swagger 2 and supplies a factory for per-module API groups; this class declares no
 * Docket bean itself, so each module registers its own.
 */
package cn.net.lanbeza.modules.config;

import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger配置：各模块用docket(...)建自己的分组（/v2/api-docs?group=模块编码）
 */
@Configuration
@EnableSwagger2
public class SwaggerConfig {

    /**
     * 模块的Docket（未build，调用方继续select().apis(...).build()）
     */
    public static Docket docket(String moduleCode, String moduleName, String basePackage) {
        // moduleCode becomes the group name, moduleName the title, and basePackage only the
        // description text; basePackage does not limit which controllers are scanned.
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(moduleCode)
                .apiInfo(new ApiInfoBuilder().title(moduleName).description(basePackage).build());
    }
}
