/*
 * Loads application settings from the classpath into one Properties object owned by a lazily
 * created singleton. The YAML file is read first and the properties file second, so a key present
 * in both ends up with the properties file's value.
 */
package cn.net.lanbeza.common.utils;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 读取配置文件：classpath下的application.yml、application.properties（后者覆盖前者），只加载一次
 */
public class PropertiesLoader {

    /**
     * volatile so that a thread seeing a non-null instance also sees its filled Properties, as the
     * double-checked lock in getInstance needs.
     */
    private static volatile PropertiesLoader instance;

    private final Properties properties = new Properties();

    private PropertiesLoader() {
        Resource yml = new ClassPathResource("application.yml");
        if (yml.exists()) {
            YamlPropertiesFactoryBean yaml = new YamlPropertiesFactoryBean();
            yaml.setResources(yml);
            // The Spring factory bean flattens YAML nesting into dotted keys.
            properties.putAll(yaml.getObject());
        }
        Resource props = new ClassPathResource("application.properties");
        if (props.exists()) {
            try {
                // Read as UTF-8 rather than the ISO-8859-1 of Properties.load, so Chinese values
                // are kept; an I/O failure aborts construction and no instance is stored.
                PropertiesLoaderUtils.fillProperties(properties, new org.springframework.core.io.support.EncodedResource(props, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("读取配置文件失败：application.properties", e);
            }
        }
    }

    public static PropertiesLoader getInstance() {
        if (instance == null) {
            synchronized (PropertiesLoader.class) {
                if (instance == null) {
                    instance = new PropertiesLoader();
                }
            }
        }
        return instance;
    }

    public Properties getProperties() {
        // Returns the shared object itself, so changes made by one caller are seen by every later
        // caller.
        return properties;
    }
}
