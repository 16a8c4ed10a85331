package cn.net.lanbeza.common.persistence;

import java.util.List;

/**
 * 树结构DAO支持类（语句名与LogSqlInterceptor排除的updateParentCodes、updateHasnext一致）
 */
public interface TreeDao<T extends TreeEntity<T>> extends CrudDao<T> {

    /**
     * 查询parentCodes包含给定编码的全部子孙节点（实体的parentCodes为LIKE条件）
     */
    List<T> findByParentCodesLike(T entity);

    /**
     * 更新本节点的parentCode、parentCodes
     */
    int updateParentCodes(T entity);

    /**
     * 更新本节点的hasnext
     */
    int updateHasnext(T entity);
}
