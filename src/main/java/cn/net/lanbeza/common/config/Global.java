/*
 * Reads configuration from two layers: the system parameter table via ConfigUtils first, then
 * properties loaded by PropertiesLoader, with property-file lookups cached in a static concurrent
 * map. The default-value overloads replace blank results, and the upload base directory and demo
 * mode are derived from these lookups.
 */
package cn.net.lanbeza.common.config;

import cn.net.lanbeza.common.utils.PropertiesLoader;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 全局配置类：getProperty只读配置文件；getConfig先读系统参数表（ConfigUtils），再读配置文件
 */
public class Global {

    /**
     * 配置文件属性的缓存（系统参数不在此缓存，由ConfigUtils管理）
     */
    private static Map<String, String> map = new ConcurrentHashMap<String, String>();

    /**
     * 上传文件基础目录的配置键，默认为当前工作目录
     */
    public static final String USERFILES_BASEDIR = "userfiles.basedir";

    /**
     * 获取配置文件中的属性值
     */
    public static String getProperty(String key) {
        String value = map.get(key);
        if (value == null) {
            value = PropertiesLoader.getInstance().getProperties().getProperty(key);
            // Missing keys are not cached, so they are re-read from the properties on every call;
            // ConcurrentHashMap would also reject a null value.
            if (value == null) {
                return null;
            }
            map.put(key, value);
        }
        return value;
    }

    public static String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    /**
     * 获取配置：系统参数表优先，其次配置文件
     */
    public static String getConfig(String key) {
        String value = ConfigUtils.getConfig(key);
        // A non-null table value wins even when blank; only null falls through to the properties
        // file.
        return value != null ? value : getProperty(key);
    }

    public static String getConfig(String key, String defaultValue) {
        String value = getConfig(key);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    /**
     * 国际化文本（目前按原文返回，{0}等参数依次替换）
     */
    public static String getText(String text, String... params) {
        return getTextFormat(text, params);
    }

    public static String getTextFormat(String pattern, String... params) {
        // With no params the pattern is returned untouched, so quotes and braces skip
        // MessageFormat; e.g. "{0} rows" with "5" gives "5 rows".
        return params == null || params.length == 0 ? pattern : MessageFormat.format(pattern, (Object[]) params);
    }

    /**
     * 上传文件基础目录（URL /userfiles/ 对应 基础目录/userfiles/）
     */
    public static String getUserfilesBaseDir() {
        String dir = getConfig(USERFILES_BASEDIR);
        if (StringUtils.isBlank(dir)) {
            // A blank setting falls back to the working directory, made absolute below.
            dir = System.getProperty("user.dir");
        }
        return new File(dir).getAbsolutePath();
    }

    public static String getUserfilesBaseDir(String path) {
        return getUserfilesBaseDir() + File.separator + "userfiles" + File.separator + StringUtils.defaultString(path);
    }

    /**
     * 是否演示模式（配置demoMode=true），演示模式不允许修改数据
     */
    public static boolean isDemoMode() {
        // The comparison is exact, so "TRUE" does not enable it.
        return "true".equals(getConfig("demoMode"));
    }

    /**
     * 清除配置缓存
     */
    public static void clearCache() {
        map.clear();
    }
}
