package cn.net.lanbeza.modules.search.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 索引字段注解定义<br/>
 * 默认IndexField中的value，为实体对象的属性名。否则请使用name()定义别名，isStore，isTextField设置检索特性，type设置字段类型。<br/>
 * 定义type值，仅支持int，long，date，float，double，String <br/>
 * 注意：String类型为默认支持类型，若设置为其他，将把toString(Object object)的值存储到索引库。<br/>
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexField {

	/**
	 * 字段的别名，若不定义，则默认使用property字段。
	 */
	String name() default "";
	
	/**
	 * 属性名
	 */
	String value() default "";

	/**
	 * 字段类型，默认根据字段或get方法推断
	 */
	Class<?> type() default Class.class;
	
	/**
	 * 是否保存
	 * 是：记录可被查询到
	 * 否：记录不可被查询到
	 * 默认：是
	 */
	boolean isStore() default true;
	
	/**
	 * 是否进行分词检索，即把内容切分，例如：中华人民共和国，可使用“人”字检索
	 * 是：根据分词条件进行分词再检索
	 * 否：完全匹配，使用“人”字查询不到，除非使用通配符“*”查询
	 * 默认：否
	 */
	boolean isTextField() default false;
	
	/**
	 * 是否进行排序
	 * 是：排序时可使用
	 * 否：不可用于排序
	 * 默认：否
	 */
	boolean isCanSort() default false;
		
	/**
	 * 检索权重，根据此权重值，影响结果的排序
	 */
	float boost() default 1;
}
