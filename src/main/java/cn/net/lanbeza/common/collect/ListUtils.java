/*
 * List helpers that read a bean property from each element by reflection and collect the results
 * into a list or an insertion-ordered map. A third helper splits a list into chunks and hands them
 * one by one to a MethodCallback.
 */
package cn.net.lanbeza.common.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.utils.Reflections;

/**
 * List工具类
 */
public class ListUtils {

    /**
     * 提取集合中各对象的某个属性（通过getter，支持"a.b"级联），组成列表；集合为null时返回空列表
     * @param collection 对象集合
     * @param propertyName 属性名
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> extractToList(Collection<?> collection, String propertyName) {
        List<T> list = new ArrayList<T>();
        if (collection != null) {
            for (Object obj : collection) {
                // Null elements are skipped, but a null property value is still added.
                if (obj != null) {
                    list.add((T) Reflections.invokeGetter(obj, propertyName));
                }
            }
        }
        return list;
    }

    /**
     * 提取集合中各对象的两个属性组成Map（键相同时后者覆盖前者）；集合为null时返回空Map
     * @param keyPropertyName 作为键的属性名
     * @param valuePropertyName 作为值的属性名
     */
    public static Map<Object, Object> extractToMap(Collection<?> collection, String keyPropertyName, String valuePropertyName) {
        // LinkedHashMap keeps first-seen key order; a repeated key keeps its original position
        // while its value is replaced by the later element's.
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        if (collection != null) {
            for (Object obj : collection) {
                if (obj != null) {
                    map.put(Reflections.invokeGetter(obj, keyPropertyName), Reflections.invokeGetter(obj, valuePropertyName));
                }
            }
        }
        return map;
    }

    /**
     * 列表分段处理：每段最多pageSize条，逐段调用callback.execute(subList)（回调中params[0]为该段的新列表）
     * @param list 为null或空时不调用回调
     */
    public static <T> void pageList(List<T> list, int pageSize, MethodCallback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // A pageSize of zero or less makes the whole list one chunk.
        int size = pageSize > 0 ? pageSize : list.size();
        for (int from = 0; from < list.size(); from += size) {
            // Copying the subList view gives the callback an independent list; e.g. 45 items with
            // pageSize 20 yield chunks of 20, 20 and 5.
            List<T> subList = new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
            callback.execute(subList);
        }
    }
}
