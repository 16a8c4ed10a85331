/*
 * Builds SpringCache instances for Spring's cache abstraction, one per name CacheUtils reports
 * when caches are loaded, and creates further ones on demand for names it does not yet hold.
 */
package cn.net.lanbeza.common.cache;

import cn.net.lanbeza.common.utils.CacheUtils;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.springframework.cache.Cache;
import org.springframework.cache.transaction.AbstractTransactionSupportingCacheManager;

public class SpringCacheManger extends AbstractTransactionSupportingCacheManager {
    /**
     * Passed to every SpringCache this manager creates; false unless setAllowNullValues is called
     * before the caches are built.
     */
    private boolean allowNullValues = false;
    private boolean dynamic = true;

    @Override
    protected Collection<? extends Cache> loadCaches() {
        String[] cacheNames = CacheUtils.getCacheNames();
        Collection<Cache> caches = new LinkedHashSet<Cache>(cacheNames.length);
        for (String name : cacheNames) {
            caches.add(new SpringCache(name, allowNullValues));
        }
        return caches;
    }

    public boolean isAllowNullValues() {
        return allowNullValues;
    }

    public void setAllowNullValues(boolean allowNullValues) {
        this.allowNullValues = allowNullValues;
    }

    @Override
    protected Cache getMissingCache(String name) {
        // dynamic has no setter and stays true, so a name not loaded at startup gets a new
        // SpringCache rather than null.
        return this.dynamic ? new SpringCache(name, this.allowNullValues) : null;
    }
}
