package cn.net.lanbeza.modules.search.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 索引字段注解定义<br/>
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexFields {
	
	/**
	 * 索引字段列表，IndexField列表
	 */
	IndexField[] value() default @IndexField;
}
