/*
 * Dictionary tree service that clears the whole DictUtils dictionary cache after each write: save,
 * delete, disable and enable. disable and enable call preUpdate on the entity before the DAO
 * update. The preUpdateChild hook copies the parent's type and system flag onto a child entity.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.modules.sys.dao.DictDao;
import cn.net.lanbeza.modules.sys.entity.Dict;
import cn.net.lanbeza.modules.sys.utils.DictUtils;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字典Service
 */
@Service
@Transactional(readOnly = true)
public class DictService extends TreeService<DictDao, Dict> {

	@Override
	public Dict get(String dictCode) {
		return super.get(dictCode);
	}
	
	@Override
	public List<Dict> findList(Dict dict) {
		return super.findList(dict);
	}

	public List<String> findTypeList() {
		return dao.findTypeList(new Dict());
	}

	@Override
	@Transactional(readOnly = false)
	public void save(Dict dict) {
		super.save(dict);
		DictUtils.clearDictCache();
	}

	@Override
	protected void preUpdateChild(Dict entity, Dict childEntity) {
		super.preUpdateChild(entity, childEntity);
		// After this hook a child's type and isSys match its parent's, whatever the child held
		// before.
		childEntity.setType(entity.getType());
		childEntity.setIsSys(entity.getIsSys());
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Dict dict) {
		super.delete(dict);
		DictUtils.clearDictCache();
	}

	/**
	 * 封存字典
	 * @param dict
	 */
	@Transactional(readOnly = false)
	public void disable(Dict dict) {
		dict.preUpdate();
		dao.disable(dict);
		DictUtils.clearDictCache();
	}

	/**
	 * 启用字典
	 * @param dict
	 */
	@Transactional(readOnly = false)
	public void enable(Dict dict) {
		dict.preUpdate();
		dao.enable(dict);
		DictUtils.clearDictCache();
	}

}
