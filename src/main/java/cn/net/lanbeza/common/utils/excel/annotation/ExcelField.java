package cn.net.lanbeza.common.utils.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity property (its getter, setter or field) as an Excel column for ExcelExport and
 * ExcelImport. The property name comes from the member: getXxx/isXxx/setXxx or the field name.
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelField {

    /**
     * Header text of the column.
     */
    String title();

    /**
     * Column order, ascending.
     */
    int sort() default 0;

    /**
     * 0 = export and import, 1 = export only, 2 = import only (also shown in the import template).
     */
    int type() default 0;

    /**
     * Optional dotted property path used instead of the member's own property, e.g.
     * "office.officeName". Export reads it; import writes it, creating null intermediate objects.
     */
    String attrName() default "";
}
