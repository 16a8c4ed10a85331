/*
 * Scopes CORP_CACHE entries to each tenant by prefixing keys with the current user's corpCode and
 * an underscore. The prefix is recomputed on every call.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.CacheUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 租户缓存工具类：缓存键加当前用户的租户编码（corpCode）前缀
 */
public class CorpUtils {

	/**
	 * 当前租户编码，未设置时为"0"
	 */
	public static String getCurrentCorpCode() {
		// A user with no tenant, including the empty user returned before login, falls back to
		// "0".
		return StringUtils.defaultIfBlank(UserUtils.getUser().getCorpCode(), "0");
	}

	public static Object getCache(String key) {
		// Example: a blank corpCode with key "menu" gives the cache key "0_menu".
		return CacheUtils.get(CacheUtils.CORP_CACHE, getCurrentCorpCode() + "_" + key);
	}

	public static void putCache(String key, Object value) {
		CacheUtils.put(CacheUtils.CORP_CACHE, getCurrentCorpCode() + "_" + key, value);
	}

	public static void removeCache(String key) {
		CacheUtils.remove(CacheUtils.CORP_CACHE, getCurrentCorpCode() + "_" + key);
	}
}
