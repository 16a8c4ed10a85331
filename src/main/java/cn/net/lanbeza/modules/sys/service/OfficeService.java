/*
 * Restricts office queries to the current user's data scope: findList writes an office-code filter
 * into the entity's sqlMap before the inherited tree query runs.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.modules.sys.dao.OfficeDao;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.utils.DataScopeUtils;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 部门Service
 */
@Service
@Transactional(readOnly = true)
public class OfficeService extends TreeService<OfficeDao, Office> {

	/**
	 * 按数据权限查询部门
	 */
	@Override
	public List<Office> findList(Office office) {
		// Must run before super.findList so the mapper finds the "dsf" entry filled, with alias
		// "a" for the office table.
		DataScopeUtils.genSql(office, "dsf", "office_m", "a");
		return super.findList(office);
	}
}
