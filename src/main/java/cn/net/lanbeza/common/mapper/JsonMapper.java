/*
 * Wraps one shared, statically configured Jackson ObjectMapper behind static methods. These write
 * objects as JSON and read JSON back into a given class or into a list of maps. IO and parse
 * failures are logged as warnings and turned into null, or into an empty list for the list method,
 * instead of being thrown.
 */
package cn.net.lanbeza.common.mapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON转换工具（Jackson），只提供静态方法。
 * 解析时允许不带引号的字段名和单引号，忽略未知属性；出错时记录警告并返回null（列表方法返回空列表）。
 */
public class JsonMapper {

    private static final Logger logger = LoggerFactory.getLogger(JsonMapper.class);

    /**
     * Configured once in the static block before any use; a configured ObjectMapper is thread-safe
     * for reading and writing, so all callers share it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        MAPPER.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // Jackson formats dates in UTC by default; this makes it use the JVM's default time zone
        // instead.
        MAPPER.setTimeZone(TimeZone.getDefault());
    }

    /**
     * 对象转为JSON字符串；失败时返回null
     */
    public static String toJsonString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            logger.warn("write to json string error: " + object, e);
            return null;
        }
    }

    /**
     * JSON字符串转为对象（如Map.class、List.class或实体类）；null、空白或格式错误时返回null
     */
    public static <T> T fromJsonString(String jsonString, Class<T> clazz) {
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }
        try {
            return MAPPER.readValue(jsonString, clazz);
        } catch (IOException e) {
            logger.warn("parse json string error: " + jsonString, e);
            return null;
        }
    }

    /**
     * JSON字符串转为Map列表：数组按元素转换，单个对象作为只有一个元素的列表；
     * null、空白或格式错误时返回空列表（不返回null）
     */
    public static List<Map<String, Object>> fromJsonStringForMapList(String jsonString) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (StringUtils.isBlank(jsonString)) {
            return list;
        }
        try {
            JsonNode node = MAPPER.readTree(jsonString);
            if (node != null && node.isObject()) {
                Map<String, Object> map = MAPPER.convertValue(node, new TypeReference<Map<String, Object>>() {});
                // singletonList is immutable, so it is copied so that callers get a modifiable
                // list from this branch too.
                return new ArrayList<Map<String, Object>>(Collections.singletonList(map));
            }
            if (node != null && node.isArray()) {
                return MAPPER.convertValue(node, new TypeReference<List<Map<String, Object>>>() {});
            }
            // Scalars such as 5 or "text" reach this point and yield the empty list.
            logger.warn("json string is not an object or array: " + jsonString);
        } catch (IOException | IllegalArgumentException e) {
            logger.warn("parse json string error: " + jsonString, e);
        }
        return list;
    }
}
