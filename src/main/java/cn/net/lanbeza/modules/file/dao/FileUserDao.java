/*
 * MyBatis mapper for file user records on the default data source. It adds a lookup by file entity
 * and a directory move.
 */
package cn.net.lanbeza.modules.file.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.file.entity.FileUser;

import java.util.List;

/**
 * 文件用户DAO接口
 */
@MyBatisDao(dataSourceName = "default" )
public interface FileUserDao extends CrudDao<FileUser> {
    /**
     * Uses the given FileUser as query criteria and returns the matching file user records.
     */
    public List<FileUser> findListByFileEntity(FileUser fileUser);

    /**
     * 转移目录
     * @param fileUser
     * @return
     */
    public int updateFileDir(FileUser fileUser);
}
