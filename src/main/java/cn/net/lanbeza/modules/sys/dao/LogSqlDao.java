package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.LogSql;

import java.util.List;
import java.util.Map;

/**
 * SQL日志DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface LogSqlDao extends CrudDao<LogSql> {

    /**
     * 备份表（前缀+表名，如zz_sys_user）中某次SQL日志备份的行。
     * 参数：tableName（备份表全名，调用方须先按sys.log.sql.backupTableNames校验）、logSqlId、page（分页）
     */
    List<Map<String, Object>> findBackupList(Map<String, Object> params);
}
