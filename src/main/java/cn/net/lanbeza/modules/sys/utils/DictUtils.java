/*
 * Caches every enabled, non-root dictionary item, grouped by type, in one DICT_CACHE entry that is
 * built on the first getDictList call. getDictLabel scans the list for a type to find a matching
 * value. clearDictCache removes the entry, so the next read reloads all items.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.DictDao;
import cn.net.lanbeza.modules.sys.entity.Dict;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 字典工具类：按字典类型缓存启用的字典项（不含类型根节点）
 */
public class DictUtils {

	public static final String CACHE_DICT_MAP = "dictMap";

	private static final class Static {
		private static DictDao dictDao = SpringContextHolder.getBean(DictDao.class);
	}

	/**
	 * 字典标签；找不到时返回默认值
	 */
	public static String getDictLabel(String value, String type, String defaultLabel) {
		// A blank type or value returns the default without reading the cache.
		if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(value)) {
			for (Dict dict : getDictList(type)) {
				if (value.equals(dict.getValue())) {
					return dict.getName();
				}
			}
		}
		return defaultLabel;
	}

	/**
	 * 某类型的字典列表（启用、按排序号，不含根节点）
	 */
	@SuppressWarnings("unchecked")
	public static List<Dict> getDictList(String type) {
		Map<String, List<Dict>> dictMap = (Map<String, List<Dict>>) CacheUtils.get(CacheUtils.DICT_CACHE, CACHE_DICT_MAP);
		if (dictMap == null) {
			dictMap = Maps.newHashMap();
			for (Dict dict : Static.dictDao.findAllList(new Dict())) {
				// Items whose status is not STATUS_NORMAL are skipped, and so are type root nodes.
				// Within a type, items keep the order the DAO returned them in.
				if (!Dict.STATUS_NORMAL.equals(dict.getStatus()) || dict.getIsRoot()) {
					continue;
				}
				List<Dict> dictList = dictMap.get(dict.getType());
				if (dictList == null) {
					dictList = Lists.newArrayList();
					dictMap.put(dict.getType(), dictList);
				}
				dictList.add(dict);
			}
			// The whole map is cached, so adding or changing an item in the database needs
			// clearDictCache to show up.
			CacheUtils.put(CacheUtils.DICT_CACHE, CACHE_DICT_MAP, dictMap);
		}
		List<Dict> dictList = dictMap.get(type);
		// An unknown type gets a new empty list rather than null.
		return dictList == null ? Lists.<Dict>newArrayList() : dictList;
	}

	/**
	 * 清除字典缓存
	 */
	public static void clearDictCache() {
		CacheUtils.remove(CacheUtils.DICT_CACHE, CACHE_DICT_MAP);
	}
}
