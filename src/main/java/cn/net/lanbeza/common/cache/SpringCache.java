/*
 * Adapts a named region of CacheUtils to Spring's Cache interface, so Spring caching reads and
 * writes through that store. Every operation turns the key into a string with StringUtils.toString
 * and addresses CacheUtils by the cache name given at construction. lookup feeds the base class's
 * get methods, while put, evict and clear write straight through; the loader form of get reads the
 * store itself.
 */
package cn.net.lanbeza.common.cache;

import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.common.utils.StringUtils;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.support.AbstractValueAdaptingCache;
import org.springframework.cache.support.NullValue;

public class SpringCache extends AbstractValueAdaptingCache {
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Region name passed to every CacheUtils call, so SpringCache instances built with the same
     * name share their entries.
     */
    private String cacheName;


    public SpringCache(String name) {
        this(name, true);
    }

    public SpringCache(String name, boolean allowNullValues) {
        super(allowNullValues);
        this.cacheName = name;
    }

    @Override
    public String getName() {
        return cacheName;
    }

    @Override
    public Object getNativeCache() {
        // No underlying store object is exposed; callers get null.
        return null;
    }

    /**
     * Returns the stored value when the key is cached; otherwise runs the loader and stores its
     * result. A failing loader is wrapped in ValueRetrievalException and nothing is stored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Object key, Callable<T> valueLoader) {
        // A stored value of null counts as a miss, so the loader runs again for that key.
        Object stored = CacheUtils.get(cacheName, StringUtils.toString(key));
        if (stored != null) {
            return (T) fromStoreValue(stored);
        }
        T value;
        try {
            value = valueLoader.call();
        } catch (Exception ex) {
            throw new Cache.ValueRetrievalException(key, valueLoader, ex);
        }
        put(key, value);
        return value;
    }

    @Override
    public void put(Object key, Object value) {
        logger.debug(cacheName + " put: " + StringUtils.null2string(key, null));
        CacheUtils.put(cacheName, StringUtils.toString(key), value);
    }

    @Override
    public Cache.ValueWrapper putIfAbsent(Object key, Object value) {
        logger.debug(cacheName + " putIfAbsent: " + StringUtils.null2string(key, null));
        // Reads the store directly instead of going through lookup, so a missing key shows up as
        // null even when null values are allowed.
        Object stored = CacheUtils.get(cacheName, StringUtils.toString(key));
        if (stored == null) {
            put(key, value);
            return null;
        } else {
            return get(key);
        }
    }

    @Override
    public void evict(Object key) {
        logger.debug(cacheName + " remove: " + StringUtils.null2string(key, null));
        CacheUtils.remove(cacheName, StringUtils.toString(key));
    }

    @Override
    public void clear() {
        logger.debug(cacheName + " removeAll ");
        CacheUtils.removeAll(cacheName);
    }

    @Override
    protected Object lookup(Object key) {
        logger.debug(cacheName + " get: " + StringUtils.null2string(key, null));
        Object stored = CacheUtils.get(cacheName, StringUtils.toString(key));
        // With null values allowed, a missing key yields NullValue, which the base get(key) wraps
        // as a present entry holding null; otherwise a miss returns null.
        if (stored == null && super.isAllowNullValues()) {
            return NullValue.INSTANCE;
        } else {
            return stored;
        }
    }
}
