package cn.net.lanbeza.modules.file.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.file.entity.FileEntity;
import cn.net.lanbeza.modules.file.entity.FileUserBiz;

import java.util.List;

/**
 * 文件业务关联DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface FileUserBizDao extends CrudDao<FileUserBiz> {
    /**
     * 根据实体id查询记录集合
     * @param fileEntity
     * @return
     */
    public List<FileUserBiz> findListByFileEntity(FileEntity fileEntity);

    /**
     * 根据业务查询文件集合
     * @param fileUserBiz
     * @return
     */
    public List<FileUserBiz> findListByBiz(FileUserBiz fileUserBiz);
}
