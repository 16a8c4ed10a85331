/*
 * Reads SQL log data, including backup rows of business tables kept for a given SQL log entry. The
 * requested table name must appear in a configured comma-separated list before it is prefixed and
 * passed to the query; otherwise an empty page comes back.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.LogSqlDao;
import cn.net.lanbeza.modules.sys.entity.LogSql;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * SQL日志Service（LogSqlInterceptor写入）
 */
@Service
@Transactional(readOnly = true)
public class LogSqlService extends CrudService<LogSqlDao, LogSql> {

	/**
	 * 业务表历史：某次SQL日志（logSqlId）在备份表（前缀+tableName）中的备份行；
	 * 表名须在 sys.log.sql.backupTableNames 中，否则返回空列表
	 */
	public Page<Map<String, Object>> findBackupPage(Page<Map<String, Object>> page, Map<String, Object> formData) {
		String tableName = StringUtils.toString(formData.get("tableName"));
		// When the property is absent, the default "" splits to a single empty entry, so no
		// non-blank table name can match and every request returns an empty list.
		String[] backupTableNames = Global.getProperty("sys.log.sql.backupTableNames", "").split(",");
		// The match is case-insensitive against the configured entries; a blank name also
		// short-circuits to the empty result.
		if (StringUtils.isBlank(tableName) || !StringUtils.inStringIgnoreCase(tableName, backupTableNames)) {
			page.setList(Lists.<Map<String, Object>>newArrayList());
			return page;
		}
		Map<String, Object> params = Maps.newHashMap();
		// The queried table is the prefix plus the requested name; with the default prefix,
		// "sys_user" becomes "zz_sys_user".
		params.put("tableName", Global.getProperty("sys.log.sql.backupTableNamePrefix", "zz_") + tableName);
		params.put("logSqlId", formData.get("logSqlId"));
		// The page is passed inside the parameter map so the DAO query can page the results.
		params.put("page", page);
		page.setList(dao.findBackupList(params));
		return page;
	}
}
