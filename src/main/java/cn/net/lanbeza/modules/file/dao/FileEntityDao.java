package cn.net.lanbeza.modules.file.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.file.entity.FileEntity;

import java.util.List;

/**
 * 文件实体DAO接口
 */
@MyBatisDao(dataSourceName = "default" )
public interface FileEntityDao extends CrudDao<FileEntity> {
    /**
     * 分页查询文件
     * @param fileEntity
     * @return
     */
    public List<FileEntity> fileEntityList(FileEntity fileEntity);
}
