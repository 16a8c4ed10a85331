package cn.net.lanbeza.modules.gen.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;

import java.util.List;

/**
 * 数据库字典DAO接口
 */
@MyBatisDao
public interface GenDataBaseDictDao extends CrudDao<GenTableColumn> {

    /**
     * 查询表列表
     * 
     * @param genTable
     * @return
     */
    public List<GenTable> findTableList(GenTable genTable);

    /**
     * 查询字段列表
     * 
     * @param genTable
     * @return
     */
    public List<GenTableColumn> findTableColumnList(GenTable genTable);

    /**
     * 查询主键列
     * 
     * @param genTable
     * @return
     */
    public List<GenTableColumn> findTablePK(GenTable genTable);
}
