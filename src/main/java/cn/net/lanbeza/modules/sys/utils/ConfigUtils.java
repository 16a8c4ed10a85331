/*
 * Loads every sys_config row into one map, held under a single cache entry, and answers key
 * lookups from that map. clearCache drops the entry, so the next getConfig reloads all rows from
 * the database.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.ConfigDao;
import cn.net.lanbeza.modules.sys.entity.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统参数工具类：缓存sys_config的全部参数
 */
public class ConfigUtils {

    private static final String CACHE_NAME = "configCache";
    private static final String CACHE_KEY = "configMap";

    /**
     * 参数值；表中没有该参数（或Spring容器尚未启动）时返回null
     */
    @SuppressWarnings("unchecked")
    public static String getConfig(String key) {
        Map<String, String> map = (Map<String, String>) CacheUtils.get(CACHE_NAME, CACHE_KEY);
        if (map == null) {
            ConfigDao configDao;
            try {
                configDao = SpringContextHolder.getBean(ConfigDao.class);
            } catch (RuntimeException e) {
                // When the bean lookup fails, nothing is cached, so a later call tries the load
                // again.
                return null;
            }
            map = new HashMap<String, String>();
            for (Config config : configDao.findList(new Config())) {
                // If two rows share a key, the row returned last wins.
                map.put(config.getKeys(), config.getValue());
            }
            CacheUtils.put(CACHE_NAME, CACHE_KEY, map);
        }
        // A missing key and a stored null value both give null.
        return map.get(key);
    }

    /**
     * 清除参数缓存
     */
    public static void clearCache() {
        CacheUtils.remove(CACHE_NAME, CACHE_KEY);
    }
}
