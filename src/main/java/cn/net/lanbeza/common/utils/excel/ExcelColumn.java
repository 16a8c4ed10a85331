/*
 * Collects a class's ExcelField-annotated members as columns, each pairing the annotation with the
 * dotted property path used to reach its value. of walks declared fields up the superclass chain,
 * then public methods, keeps annotations of type 0 or the requested type, and sorts the result by
 * the annotation's sort value.
 */
package cn.net.lanbeza.common.utils.excel;

import cn.net.lanbeza.common.utils.excel.annotation.ExcelField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * An {@link ExcelField} column of an export or import class and the property path of its value.
 */
class ExcelColumn {

    final ExcelField field;
    final String path;

    private ExcelColumn(ExcelField field, String path) {
        this.field = field;
        this.path = path;
    }

    /**
     * The columns annotated (on fields, including inherited ones, or on public methods) with type 0
     * or the given type, sorted by sort.
     */
    static List<ExcelColumn> of(Class<?> cls, int type) {
        List<ExcelColumn> columns = new ArrayList<ExcelColumn>();
        // Walking up to Object includes private fields declared in superclasses.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                add(columns, f.getAnnotation(ExcelField.class), f.getName(), type);
            }
        }
        for (Method m : cls.getMethods()) {
            // Bridge methods are skipped so an annotated method adds only one column.
            if (!m.isBridge()) {
                add(columns, m.getAnnotation(ExcelField.class), propertyName(m.getName()), type);
            }
        }
        // List.sort is stable, so columns with equal sort keep their discovery order, fields
        // before methods.
        columns.sort(Comparator.comparingInt(c -> c.field.sort()));
        return columns;
    }

    private static void add(List<ExcelColumn> columns, ExcelField field, String property, int type) {
        if (field != null && (field.type() == 0 || field.type() == type)) {
            // A non-blank attrName replaces the member's name and may be a dotted path such as
            // "office.name".
            columns.add(new ExcelColumn(field, StringUtils.defaultIfBlank(field.attrName(), property)));
        }
    }

    private static String propertyName(String methodName) {
        // getName and setName both give name, isActive gives active; other method names are used
        // unchanged.
        if ((methodName.startsWith("get") || methodName.startsWith("set")) && methodName.length() > 3) {
            return StringUtils.uncapitalize(methodName.substring(3));
        }
        if (methodName.startsWith("is") && methodName.length() > 2) {
            return StringUtils.uncapitalize(methodName.substring(2));
        }
        return methodName;
    }
}
