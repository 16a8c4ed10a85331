/*
 * Service for access and error logs, on top of CrudService. It pages the error-log view and
 * bulk-deletes logs that match given criteria.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.LogDao;
import cn.net.lanbeza.modules.sys.entity.BugState;
import cn.net.lanbeza.modules.sys.entity.Log;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志Service
 */
@Service
@Transactional(readOnly = true)
public class LogService extends CrudService<LogDao, Log> {

	/**
	 * 异常日志（Bug）分页查询
	 */
	public Page<BugState> findBugPage(Page<BugState> page, BugState bugState) {
		// The page is attached to the criteria before the DAO query, and the same Page object is
		// returned with its list filled.
		bugState.setPage(page);
		page.setList(dao.findListBug(bugState));
		return page;
	}

	/**
	 * 按查询条件（如开始、结束日期）清理日志，返回 result（true/false）与 msg
	 */
	@Transactional(readOnly = false)
	public Map<String, String> deleteLog(Log log) {
		Map<String, String> map = Maps.newHashMap();
		Integer count = dao.deleteLog(log);
		map.put("result", "true");
		// A null count from the DAO is reported as 0 deleted rows. "result" is "true" on every
		// return; a DAO failure throws instead of returning a map.
		map.put("msg", "清理日志成功，共清理 " + (count == null ? 0 : count) + " 条！");
		return map;
	}
}
