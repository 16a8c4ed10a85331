/*
 * Translates between user dictionary values and display names per type code, using one cached map
 * from type code to entry list. The map is built on first use from all types and all entries and
 * is stored under CACHE_DICT_MAP through CorpUtils. Every lookup reads through getUserDictList,
 * and clearUserDictCache drops the map so the next lookup rebuilds it from the DAOs.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.UserDictDao;
import cn.net.lanbeza.modules.sys.dao.UserDictTypeDao;
import cn.net.lanbeza.modules.sys.entity.UserDict;
import cn.net.lanbeza.modules.sys.entity.UserDictType;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserDictUtils {

	public static final String CACHE_DICT_MAP = "userDictMap";

	/**
	 * Holder class, so the DAO beans are fetched from the Spring context only when a field is
	 * first touched, not when UserDictUtils loads.
	 */
	private static final class Static {
		private static UserDictDao dictDao = SpringContextHolder.getBean(UserDictDao.class);
		private static UserDictTypeDao dictTypeDao = SpringContextHolder.getBean(UserDictTypeDao.class);
	}

	/**
	 * Returns the name of the first entry whose value equals value; a blank value or type skips
	 * the search and yields defaultLabel.
	 */
	public static String getUserDictLabel(String value, String type, String defaultLabel) {
		if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(value)) {
			for (UserDict dict : getUserDictList(type)) {
				if (type.equals(dict.getDictTypeCode()) && value.equals(dict.getDictValue())) {
					return dict.getDictName();
				}
			}
		}
		return defaultLabel;
	}

	public static String getUserDictLabels(String values, String type, String defaultLabel) {
		if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(values)) {
			List<String> labelList = Lists.newArrayList();
			// Empty tokens are skipped, so "a,,b" yields two labels; each unmatched value becomes
			// defaultLabel in place.
			for (String value : StringUtils.split(values, ",")) {
				labelList.add(getUserDictLabel(value, type, defaultLabel));
			}
			return StringUtils.join(labelList, ",");
		}
		return defaultLabel;
	}

	public static String getUserDictValue(String label, String type, String defaultValue) {
		if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(label)) {
			for (UserDict dict : getUserDictList(type)) {
				if (type.equals(dict.getDictTypeCode()) && label.equals(dict.getDictName())) {
					return dict.getDictValue();
				}
			}
		}
		return defaultValue;
	}

	@SuppressWarnings("unchecked")
	public static List<UserDict> getUserDictList(String type) {
		Map<String, List<UserDict>> dictMap = (Map<String, List<UserDict>>) CorpUtils.getCache(CACHE_DICT_MAP);
		if (dictMap==null){
			dictMap = Maps.newHashMap();
			// Seeding every known type with an empty list makes a type without entries cache as
			// empty rather than absent.
			for (UserDictType dictType : Static.dictTypeDao.findList(new UserDictType())){
				List<UserDict> dictList = Lists.newArrayList();
				dictMap.put(dictType.getDictTypeCode(), dictList);
			}
			for (UserDict dict : Static.dictDao.findList(new UserDict())) {
				List<UserDict> dictList = dictMap.get(dict.getDictTypeCode());
				if (dictList != null){
					dictList.add(dict);
				}else{
					// Entries whose type code has no matching type record still get their own
					// list.
					dictMap.put(dict.getDictTypeCode(), Lists.newArrayList(dict));
				}
			}
			CorpUtils.putCache(CACHE_DICT_MAP, dictMap);
		}
		List<UserDict> dictList = dictMap.get(type);
		// An unknown type gets a fresh empty list that is not cached, so callers never receive
		// null.
		if (dictList == null){
			dictList = Lists.newArrayList();
		}
		return dictList;
	}

	/**
	 * 返回字典列表（JSON）
	 */
	public static String getUserDictListJson(String type){
		return JsonMapper.toJsonString(getUserDictList(type));
	}

	/**
	 * 清除字典缓存
	 */
	public static void clearUserDictCache() {
		CorpUtils.removeCache(CACHE_DICT_MAP);
	}
}
