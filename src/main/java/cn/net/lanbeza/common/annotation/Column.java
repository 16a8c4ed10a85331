/*
 * Runtime-retained marker for parameters, types and fields that carries a name string, readable by
 * reflection, empty by default.
 */
package cn.net.lanbeza.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Column {
    /**
     * 设置sql中的属性名字
     * @return {@link String}
     */
    String name() default "";
}
