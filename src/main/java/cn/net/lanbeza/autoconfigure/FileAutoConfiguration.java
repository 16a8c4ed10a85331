/*
 * Registers a default FileUploadServiceExtendSupport as the FileUploadServiceExtend bean when the
 * miniService.enabled property is false or absent.
 */
package cn.net.lanbeza.autoconfigure;

import cn.net.lanbeza.modules.file.service.FileUploadServiceExtend;
import cn.net.lanbeza.modules.file.service.FileUploadServiceExtendSupport;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class FileAutoConfiguration {
    /**
     * Backs off when the context already holds any FileUploadServiceExtend bean, so an
     * application-supplied implementation takes precedence.
     */
    @Bean
    @ConditionalOnMissingBean
    public FileUploadServiceExtend fileUploadServiceExtend(){
        return new FileUploadServiceExtendSupport();
    }
}
