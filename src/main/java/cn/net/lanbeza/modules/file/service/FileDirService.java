/*
 * Manages the file directory tree through the generic tree service, with reads in read-only
 * transactions and writes in writable ones. Most methods hand the entity straight to the directory
 * DAO for these tasks: enabling or disabling one directory or a whole group, reading the highest
 * sort value among siblings and a maximum permission count, and listing directories filtered by
 * user permission. findAllList skips the parent class and queries the DAO directly. The
 * file-record DAO is used only to check whether a directory still holds files. The bean exists
 * only when miniService.enabled is false or unset.
 */
package cn.net.lanbeza.modules.file.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.modules.file.dao.FileDirDao;
import cn.net.lanbeza.modules.file.dao.FileUserDao;
import cn.net.lanbeza.modules.file.entity.FileDir;
import cn.net.lanbeza.modules.file.entity.FileUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件目录支持
 */
@Service
@Transactional(readOnly = true)
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileDirService extends TreeService<FileDirDao, FileDir> {
	@Autowired
	private FileUserDao fileUserDao;

	public FileDir get(FileDir fileDir) {
		return super.get(fileDir);
	}
	
	public List<FileDir> findList(FileDir fileDir) {
		return super.findList(fileDir);
	}

	@Override
	public List<FileDir> findAllList(FileDir entity) {
		return dao.findAllList(entity);
	}

	@Transactional(readOnly = false)
	public void save(FileDir fileDir) {
		super.save(fileDir);
	}
	
	@Transactional(readOnly = false)
	public void delete(FileDir fileDir) {
		super.delete(fileDir);
	}
	
	public List<FileDir> getEnabledList(FileDir fileDir ){
		return dao.getEnabledList(fileDir);
	}
	
	@Transactional(readOnly = false)
	public void disable(FileDir fileDir){
		dao.disable(fileDir);
	}
	
	@Transactional(readOnly = false)
	public void disableByGroup(FileDir fileDir){
		dao.disableByGroup(fileDir);
	}
	
	@Transactional(readOnly = false)
	public void enable(FileDir fileDir ){
		dao.enable(fileDir);
	}
	
	@Transactional(readOnly = false)
	public void enableByGroup(FileDir fileDir){
		dao.enableByGroup(fileDir);
	}
	
	/**
	 * 获取同级目录最大排序值
	 */
	public int getMaxSort(FileDir entity) {
		return dao.getMaxSort(entity);
	}

	/**
	 * 获取最大权限数
	 */
	public int getMaxSize(FileDir entity) {
		return dao.getMaxSize(entity);
	}

	/**
	 * 获取文件目录列表--带用户权限过滤
	 */
	public List<FileDir> userDirRead(FileDir fileDir){
		return dao.userDirRead(fileDir);
	}

	/**
	 * 判断目录下是否有文件
	 */
	public boolean findFile(FileDir fileDir) {
		// The directory and its subdirectories are searched; any file record there counts, so
		// it returns true even for a single match.
		FileUser fileUser = new FileUser();
		fileUser.setFileDir(fileDir);
		List<FileUser> list = fileUserDao.findList(fileUser);
		// A null result is handled like an empty list and gives false.
		if(null != list && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
