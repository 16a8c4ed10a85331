package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.LogSqlDao;
import cn.net.lanbeza.modules.sys.entity.LogSql;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * SQL日志Service（LogSqlInterceptor写入）
 */
@Service
@Transactional(readOnly = true)
public class LogSqlService extends CrudService<LogSqlDao, LogSql> {

}
