/*
 * Generic MyBatis DAO contract in which each method takes the entity as its query parameter.
 */
package cn.net.lanbeza.common.persistence;

import java.util.List;

/**
 * DAO支持类，增删改查
 */
public interface CrudDao<T> {

    T get(T entity);

    /**
     * 查询数据列表；实体带Page时由分页拦截器分页
     */
    List<T> findList(T entity);

    List<T> findAllList(T entity);

    int insert(T entity);

    int update(T entity);

    int delete(T entity);
}
