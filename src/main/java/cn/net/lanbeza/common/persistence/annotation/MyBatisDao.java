package cn.net.lanbeza.common.persistence.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识MyBatis的DAO，方便扫描（Application的@MapperScan以此为annotationClass）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface MyBatisDao {

    /**
     * 数据源名称
     */
    String dataSourceName() default "default";

    /**
     * 对应的实体类
     */
    Class<?> entity() default Object.class;
}
