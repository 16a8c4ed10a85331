/*
 * Serves user dictionary entries kept as a tree: reads go to the TreeService base or straight to
 * the DAO, and writes run in a writable transaction that overrides the class-level read-only one.
 * Every write method calls UserDictUtils.clearUserDictCache() after its DAO call, so cached
 * dictionary data is dropped once rows change and is rebuilt on the next read.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.modules.sys.dao.UserDictDao;
import cn.net.lanbeza.modules.sys.entity.UserDict;
import cn.net.lanbeza.modules.sys.utils.UserDictUtils;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户数据字典Service
 *
 */
@Service
@Transactional(readOnly = true)
public class UserDictService extends TreeService<UserDictDao, UserDict> {

	@Override
	public UserDict get(UserDict userDict) {
		return super.get(userDict);
	}

	@Override
	public List<UserDict> findList(UserDict userDict) {
		return super.findList(userDict);
	}
	
	/**
	 * 根据业务类型查询用户数据字典列表
	 * @param userDict
	 * @return
	 */
	@Override
	public List<UserDict> findAllList(UserDict userDict) {
		// Goes straight to the DAO query rather than the base class implementation.
		return dao.findAllList(userDict);
	}
	
	/**
	 * 根据业务类型查询用户数据字典列表
	 * @param userDict
	 * @return
	 */
	public List<UserDict> getEnabledList(UserDict userDict) {
		return dao.getEnabledList(userDict);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void save(UserDict userDict) {
		super.save(userDict);
		// The cache is cleared only after the write, so a reload sees the new row rather than the
		// old one.
		UserDictUtils.clearUserDictCache();
	}
	
	@Override
	@Transactional(readOnly = false)
	public void delete(UserDict userDict) {
		super.delete(userDict);
		UserDictUtils.clearUserDictCache();
	}
	
	@Transactional(readOnly = false)
	public void deleteByUserDictType(UserDict userDict) {
		// preUpdate runs before the bulk delete, so whatever the entity fills in for an update is
		// on the criteria object the DAO receives.
		userDict.preUpdate();
		dao.deleteByUserDictType(userDict);
		UserDictUtils.clearUserDictCache();
	}
	
	@Transactional(readOnly = false)
	public void disable(UserDict userDict) {
		// Unlike deleteByUserDictType, the enable and disable methods pass the object to the DAO
		// without calling preUpdate.
		dao.disable(userDict);
		UserDictUtils.clearUserDictCache();
	}
	
	@Transactional(readOnly = false)
	public void disableByGroup(UserDict userDict) {
		dao.disableByGroup(userDict);
		UserDictUtils.clearUserDictCache();
	}
	
	@Transactional(readOnly = false)
	public void enable(UserDict userDict) {
		dao.enable(userDict);
		UserDictUtils.clearUserDictCache();
	}
	
	@Transactional(readOnly = false)
	public void enableByGroup(UserDict userDict) {
		dao.enableByGroup(userDict);
		UserDictUtils.clearUserDictCache();
	}
	
	/**
	 * 获取当前业务类型下最大的排序号
	 * @param userDict
	 * @return
	 */
	public int getMaxSort(UserDict userDict) {
		return dao.getMaxSort(userDict);
	}
	
	/**
	 * 获取当前字典键值的个数
	 * @param userDict
	 * @return
	 */
	public int getMaxSize(UserDict userDict) {
		return dao.getMaxSize(userDict);
	}
}
