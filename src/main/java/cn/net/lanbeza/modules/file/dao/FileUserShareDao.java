package cn.net.lanbeza.modules.file.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.file.entity.FileUserShare;

/**
 * 用户文件共享DAO接口
 */
@MyBatisDao(dataSourceName = "default" )
public interface FileUserShareDao extends CrudDao<FileUserShare> {
	
	/**
	 * 根据文件id和userId查询是否存在共享记录
	 * @param fileUserShare
	 * @return
	 */
	public int findByFileAndUser(FileUserShare fileUserShare);

}
