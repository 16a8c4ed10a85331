/*
 * Supplies the column flag options for the table form, mapping each GenTableColumn property name
 * to its label; the linked map keeps this order.
 */
package cn.net.lanbeza.modules.gen.util;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 代码生成工具类
 */
public class GenUtils {

	/**
	 * 业务表表单的配置：列的复选项（属性名→标题），每一项至少选一列
	 */
	public static Object getConfig() {
		Map<String, String> config = Maps.newLinkedHashMap();
		config.put("isPk", "主键");
		config.put("isNull", "可空");
		config.put("isInsert", "插入");
		config.put("isUpdate", "编辑");
		config.put("isList", "列表");
		config.put("isQuery", "查询");
		return config;
	}
}
