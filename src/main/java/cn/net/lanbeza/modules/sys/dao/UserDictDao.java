package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.UserDict;

import java.util.List;

/**
 * 用户字典DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface UserDictDao extends TreeDao<UserDict> {

    /**
     * 根据用户字典字典类型获取对应的数据
     * @param dict
     * @return
     */
    public List<UserDict> getEnabledList(UserDict dict);

    /**
     * 根据用户字典类型删除所有的字典
     * @param dict
     * @return
     */
    public int deleteByUserDictType(UserDict dict);
    /**
     * 根据ID禁用字典
     * @param dict
     * @return
     */
    int disable(UserDict dict);

    /**
     * 按分组禁用字典
     * @param dict
     * @return
     */
    int disableByGroup(UserDict dict);
    /**
     * 根据ID启用字典
     * @param dict
     * @return
     */
    int enable(UserDict dict);

    /**
     * 按分组启用字典
     * @param dict
     * @return
     */
    int enableByGroup(UserDict dict);

    /**
     * 获取最大排序值
     * @param dict
     * @return
     */
    int getMaxSort(UserDict dict);

    /**
     * 根据字典类型获取此类型的最大字典个数
     * @param dict
     * @return
     */
    int getMaxSize(UserDict dict);
}
