package cn.net.lanbeza.modules.search.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义实体对象，表示要入库的索引，索引库路径为：${BASE_PATH}/${value}
 * 该注解必须添加到实体对象类上。
 * <br/>实体对象，主键值不能为空。若索引字段不是实体类的唯一键，请使用查询然后删除的方式。
 * <br/>该注解必须结合@IndexField或@IndexFields使用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
public @interface Indexed {
	
	/**
	 * 索引保存位置，index文件夹下的子文件夹名，例如："user" ,"label"，建议使用唯一值
	 */
	String value() default "";
	
	/**
	 * 主键，默认为id
	 */
	String pkField() default "id";
}
