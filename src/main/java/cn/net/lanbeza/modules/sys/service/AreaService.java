/*
 * Area tree service that passes reads through to TreeService and serves findAll from the UserUtils
 * all-area cache. It drops that cache entry after each save or delete. The class defaults to
 * read-only transactions; save and delete open writable ones.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.modules.sys.dao.AreaDao;
import cn.net.lanbeza.modules.sys.entity.Area;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class AreaService extends TreeService<AreaDao, Area> {

	@Override
	public Area get(String areaCode) {
		return super.get(areaCode);
	}

	@Override
	public List<Area> findList(Area area) {
		return super.findList(area);
	}

	public List<Area> findAll(){
		return UserUtils.getAreaAllList();
	}

	@Override
	@Transactional(readOnly = false)
	public void save(Area area) {
		super.save(area);
		UserUtils.removeCache(UserUtils.CACHE_AREA_ALL_LIST);
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Area area) {
		super.delete(area);
		UserUtils.removeCache(UserUtils.CACHE_AREA_ALL_LIST);
	}

}
