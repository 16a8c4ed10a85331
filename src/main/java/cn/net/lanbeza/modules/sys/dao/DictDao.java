/*
 * Declares dictionary persistence on the default data source: inherited tree operations, plus
 * listing dictionary types and toggling one record's enabled state.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Dict;

import java.util.List;

/**
 * 字典DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface DictDao extends TreeDao<Dict> {
    /**
     * Takes a Dict as the filter but returns plain type strings, not entities.
     */
    List<String> findTypeList(Dict dict);
    /**
     * 根据ID禁用字典
     * @param dict
     * @return
     */
    int disable(Dict dict);

    /**
     * 根据ID启用字典
     * @param dict
     * @return
     */
    int enable(Dict dict);
}
