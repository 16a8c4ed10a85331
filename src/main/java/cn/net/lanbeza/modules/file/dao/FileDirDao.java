package cn.net.lanbeza.modules.file.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.file.entity.FileDir;

import java.util.List;

/**
 * 文件目录DAO接口
 */
@MyBatisDao(dataSourceName = "default" )
public interface FileDirDao extends TreeDao<FileDir> {
	
	/**
	 * 获取目录列表
	 * @param fileDir
	 * @return
	 */
	public List<FileDir> getEnabledList(FileDir fileDir);
	
	/**
	 * 禁用父目录及子目录
	 * @param fileDir
	 * @return
	 */
	public int disable(FileDir fileDir);
	
	/**
	 * 禁用指定目录组下的目录
	 * @param fileDir
	 * @return
	 */
	public int disableByGroup(FileDir fileDir);

	/**
	 * 启用父目录及子目录
	 * @param fileDir
	 * @return
	 */
	public int enable(FileDir fileDir);
	
	/**
	 * 启用指定目录组下的目录
	 * @param fileDir
	 * @return
	 */
	public int enableByGroup(FileDir fileDir);

	/**
	 * 获取 排序字段最大的那个值
	 * @param fileDir
	 * @return
	 */
	public int getMaxSort(FileDir fileDir);
	
	/**
	 * 获取 排序字段最大的那个值（自己同级目录下的最大值）
	 * @param fileDir
	 * @return
	 */
	public int getMaxSize(FileDir fileDir);
	
	/**
	 * 获取当前用户有权限的目录
	 * @param fileDir
	 * @return
	 */
	public List<FileDir> userDirRead(FileDir fileDir);
	
}
