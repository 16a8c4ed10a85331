/*
 * Handles CRUD for user dictionary types, with reads passing straight to CrudService. save clears
 * the dictionary cache after writing. delete removes the type and then, through UserDictService,
 * every dictionary entry with the same dictTypeCode. With Spring's default REQUIRED propagation,
 * that second call joins the same writable transaction.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.UserDictTypeDao;
import cn.net.lanbeza.modules.sys.entity.UserDict;
import cn.net.lanbeza.modules.sys.entity.UserDictType;
import cn.net.lanbeza.modules.sys.utils.UserDictUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户数据字典类型Service
 */
@Service
@Transactional(readOnly = true)
public class UserDictTypeService extends CrudService<UserDictTypeDao, UserDictType> {
	
	@Autowired
	private UserDictService userDictService;

	@Override
	public UserDictType get(UserDictType userDictType) {
		return super.get(userDictType);
	}
	
	@Override
	public List<UserDictType> findList(UserDictType userDictType) {
		return super.findList(userDictType);
	}
	
	@Override
	public Page<UserDictType> findPage(Page<UserDictType> page, UserDictType userDictType) {
		return super.findPage(page, userDictType);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void save(UserDictType userDictType) {
		super.save(userDictType);
		UserDictUtils.clearUserDictCache();
	}
	
	@Override
	@Transactional(readOnly = false)
	public void delete(UserDictType userDictType) {
		super.delete(userDictType);
		// A fresh UserDict carries only the type code, so it acts purely as the criteria for
		// deleting that type's entries; the delegated call also clears the cache.
		UserDict userDict = new UserDict();
		userDict.setDictTypeCode(userDictType.getDictTypeCode());
		userDictService.deleteByUserDictType(userDict);
	}
}
