/*
 * Process-wide cache held in one static concurrent map from cache name to a concurrent key/value
 * map. Inner caches are created lazily on the first put and are only ever cleared, never removed.
 * clearPlatform empties the fixed platform caches, while clearProject empties every other cache
 * that exists. A cache created at runtime under a new name therefore counts as a project cache.
 */
package cn.net.lanbeza.common.utils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 内存缓存工具类：按缓存名分组的键值缓存（ConcurrentHashMap），不过期，静态可用（启动时即可调用）。
 * 缓存名分两组：平台缓存（PLATFORM_CACHE_NAMES）和项目缓存（其它所有缓存名）。
 * 值为null时等同于移除该键。
 */
public class CacheUtils {

    /** 系统缓存 */
    public static final String SYS_CACHE = "sysCache";
    /** 用户缓存 */
    public static final String USER_CACHE = "userCache";
    /** 字典缓存 */
    public static final String DICT_CACHE = "dictCache";
    /** 参数配置缓存 */
    public static final String CONFIG_CACHE = "configCache";
    /** 公司（租户）缓存 */
    public static final String CORP_CACHE = "corpCache";
    /** 项目缓存（业务模块默认使用） */
    public static final String PROJECT_CACHE = "projectCache";

    /** 平台缓存名，clearPlatform清理这些缓存 */
    public static final String[] PLATFORM_CACHE_NAMES = {SYS_CACHE, USER_CACHE, DICT_CACHE, CONFIG_CACHE, CORP_CACHE};

    /** 预置的项目缓存名；clearProject清理平台缓存以外的所有缓存（含运行中新建的） */
    public static final String[] PROJECT_CACHE_NAMES = {PROJECT_CACHE};

    /**
     * Both levels are ConcurrentHashMaps, so concurrent reads and writes need no extra locking.
     */
    private static final ConcurrentMap<String, ConcurrentMap<String, Object>> CACHES =
            new ConcurrentHashMap<String, ConcurrentMap<String, Object>>();

    /**
     * 取缓存值，缓存或键不存在时返回null
     */
    public static Object get(String cacheName, String key) {
        Map<String, Object> cache = CACHES.get(cacheName);
        // A null key returns null here because ConcurrentHashMap.get throws on a null key.
        return cache == null || key == null ? null : cache.get(key);
    }

    /**
     * 写入缓存（缓存不存在时创建）；value为null时移除该键
     */
    public static void put(String cacheName, String key, Object value) {
        if (cacheName == null || key == null) {
            return;
        }
        // ConcurrentHashMap cannot hold null values, so null is turned into a removal.
        if (value == null) {
            remove(cacheName, key);
            return;
        }
        ConcurrentMap<String, Object> cache = CACHES.get(cacheName);
        if (cache == null) {
            ConcurrentMap<String, Object> created = new ConcurrentHashMap<String, Object>();
            // putIfAbsent settles a race between two threads creating the same cache: the thread
            // that loses drops its new map and uses the one already stored, so neither thread's
            // entries are lost.
            cache = CACHES.putIfAbsent(cacheName, created);
            if (cache == null) {
                cache = created;
            }
        }
        cache.put(key, value);
    }

    /**
     * 移除缓存中的键
     */
    public static void remove(String cacheName, String key) {
        Map<String, Object> cache = CACHES.get(cacheName);
        // Same null-key guard as in get, since ConcurrentHashMap.remove throws on null.
        if (cache != null && key != null) {
            cache.remove(key);
        }
    }

    /**
     * 清空某个缓存
     */
    public static void removeAll(String cacheName) {
        Map<String, Object> cache = CACHES.get(cacheName);
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * 全部已知缓存名：平台缓存名、预置的项目缓存名，加上运行中新建的缓存名
     */
    public static String[] getCacheNames() {
        Set<String> names = new LinkedHashSet<String>();
        names.addAll(Arrays.asList(PLATFORM_CACHE_NAMES));
        names.addAll(Arrays.asList(PROJECT_CACHE_NAMES));
        // The LinkedHashSet lists the fixed names first and drops the duplicate when a fixed cache
        // also exists at runtime.
        names.addAll(CACHES.keySet());
        return names.toArray(new String[names.size()]);
    }

    /**
     * 清理平台缓存（PLATFORM_CACHE_NAMES）
     */
    public static void clearPlatform() {
        for (String name : PLATFORM_CACHE_NAMES) {
            removeAll(name);
        }
    }

    /**
     * 清理项目缓存：平台缓存以外的所有缓存
     */
    public static void clearProject() {
        Set<String> platform = new LinkedHashSet<String>(Arrays.asList(PLATFORM_CACHE_NAMES));
        // The key set of a concurrent map can be iterated while other threads write; a cache
        // created during the loop may or may not be cleared.
        for (String name : CACHES.keySet()) {
            if (!platform.contains(name)) {
                removeAll(name);
            }
        }
    }
}
