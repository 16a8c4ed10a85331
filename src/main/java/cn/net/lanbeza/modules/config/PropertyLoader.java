/*
 * Supplies Spring Boot with one property source built from PropertiesLoader's properties, handed
 * out on the first load call only. The flag is static, so it is shared by every instance. Once the
 * source has been returned, each later call for any file gets null.
 */
package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.common.utils.PropertiesLoader;

import java.io.IOException;

import org.springframework.boot.env.PropertySourceLoader;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.Resource;

/**
 * 自定义读取配置文件
 */
public class PropertyLoader implements PropertySourceLoader{
    /**
     * 标记属性文件是否加载完毕
     */
    private static boolean isLoadPropertySource = false;

    /**
     * 支持的配置文件后缀：properties、yml
     * @return
     */
    @Override
    public String[] getFileExtensions() {
        return new String[]{"properties","yml"};
    }

    /**
     * 首次调用时加载全部配置属性，之后返回null
     * @param name : 配置文件名
     * @param resource
     * @param profile
     * @return
     * @throws IOException
     */
    @Override
    public PropertySource<?> load(String name, Resource resource, String profile) throws IOException {
        if(!isLoadPropertySource){
            isLoadPropertySource = true;
            // The source is registered under the name jeesite; the name, resource and profile
            // arguments are never read.
            return new PropertiesPropertySource("jeesite", PropertiesLoader.getInstance().getProperties());
        }
        return null;
    }
}
