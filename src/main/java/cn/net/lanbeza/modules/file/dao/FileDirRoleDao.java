package cn.net.lanbeza.modules.file.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.file.entity.DirGroup;
import cn.net.lanbeza.modules.file.entity.FileDir;
import cn.net.lanbeza.modules.file.entity.FileDirRole;

import java.util.List;

/**
 * 角色访问目录DAO接口
 */
@MyBatisDao(dataSourceName = "default" )
public interface FileDirRoleDao extends CrudDao<FileDirRole> {
	
	/**
	 * 获取目录组列表
	 * @param dirGroup
	 * @return
	 */
	public List<DirGroup> findDirGroupList(DirGroup dirGroup);
	
	/**
	 * 获取目录组下的目录列表
	 * @param fileDir
	 * @return
	 */
	public List<FileDir> findFileDirByGroup(FileDir fileDir);
	
	/**
	 * 获取角色拥有的目录列表
	 * @param fileDirRole
	 * @return
	 */
	public List<String> findRoleDir(FileDirRole fileDirRole);
	
	/**
	 * 删除角色目录权限
	 * @param fileDirRole
	 * @return
	 */
	public int deleteByRole(FileDirRole fileDirRole);
	
	/**
	 * 批量插入角色目录权限
	 * @param fileDirRole
	 * @return
	 */
	public int insertBatch(FileDirRole fileDirRole);
}
