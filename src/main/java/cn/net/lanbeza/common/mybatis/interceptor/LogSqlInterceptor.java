/*
 * Intercepts MyBatis StatementHandler.prepare to audit data-changing SQL. For statements whose
 * command type is configured and whose mapper id matches no exclusion, it rejects UPDATE or DELETE
 * without a WHERE clause. For configured tables, it then runs a backup statement that SQLHelper
 * rewrites from the UPDATE or DELETE using the backup prefix. It lets the call proceed, times it
 * and saves a LogSql record on a new thread; the generated id names that record and is passed into
 * the backup statement. Settings are read from Global once per interceptor instance.
 */
package cn.net.lanbeza.common.mybatis.interceptor;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.BaseEntity;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.IpUtils;
import cn.net.lanbeza.common.utils.ObjectUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.Servlets;
import cn.net.lanbeza.modules.sys.entity.LogSql;
import cn.net.lanbeza.modules.sys.service.LogSqlService;

import com.beust.jcommander.internal.Lists;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于ORM MyBatis（非Spring Data JPA）
 **/
@Intercepts({@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class})})
public class LogSqlInterceptor implements Interceptor {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private boolean isEnable = StringUtils.toBoolean(Global.getProperty("sys.log.sql.enable", "true"));
    private String[] cmdTypes = Global.getProperty("sys.log.sql.cmdTypes", "UPDATE,DELETE").split(",");
    // Configured ids are extended with fixed names, and matching below is a substring test on the
    // mapped statement id. An empty setting leaves a blank first entry, which the isNotBlank check
    // skips.
    private String[] excludeMapperIds = (Global.getProperty("sys.log.sql.excludeMapperIds", "") + ",LogDao,LogSqlDao,updateMenuStatus,updateLoginInfo,updateParentCodes,updateHasnext,MenuDao,UsedMenuDao").split(",");
    // An empty setting yields a single empty table name.
    private String[] backupTableNames = Global.getProperty("sys.log.sql.backupTableNames", "").split(",");
    private String backupTableNamePrefix = Global.getProperty("sys.log.sql.backupTableNamePrefix", "zz_");
    private Boolean isAllowNoWhereExecute = ObjectUtils.toBoolean(Global.getProperty("sys.log.sql.isAllowNoWhereExecute", "false"));
    // Fetched from the Spring context on the first intercepted call rather than injected.
    private LogSqlService logSqlService;

    @Override
    public Object intercept(final Invocation invocation) throws Throwable {
        Object target = invocation.getTarget();
        // When sys.log.sql.enable is false, every call passes straight through untouched.
        if (!(target instanceof StatementHandler) || !isEnable) {
            return invocation.proceed();
        }
        if (logSqlService == null) {
            logSqlService = SpringContextHolder.getBean(LogSqlService.class);
        }

        boolean isExclude = false;
        final String logSqlId = IdGen.uuidLong();

        // 拿到当前的拦截对象
        final StatementHandler statementHandler = (StatementHandler) target;
        MetaObject metaStatementHandler = SystemMetaObject.forObject(statementHandler);
        // 目的就是为了拿到mappedStatement
        final MappedStatement mappedStatement = (MappedStatement) metaStatementHandler.getValue("delegate.mappedStatement");
        SqlCommandType sqlCommandType = mappedStatement.getSqlCommandType(); // 获取SQL的类型（UPDATE）

        // 获取执行的SQL
        final BoundSql boundSql = statementHandler.getBoundSql();
        final String sql = boundSql.getSql();

        // 获取更新操作执行的表名
        String tableName = null;

        // 根据cmdType判断是否记录本次执行的SQL
        if (!StringUtils.inString(sqlCommandType.toString(), cmdTypes)) {
            // Command types outside cmdTypes (UPDATE and DELETE by default) skip the WHERE check,
            // the backup and logging altogether.
            isExclude = true;
        } else {
            // 根据mapperId判断是否记录本次执行的SQL
            for (String excludeMapperId : excludeMapperIds) {
                if (StringUtils.isNotBlank(excludeMapperId) && StringUtils.contains(mappedStatement.getId(), excludeMapperId)) {
                    isExclude = true;
                }
            }
        }

        // 备份需要备份的表
        if (!isExclude) {
            // Line breaks and tabs become spaces so SQLHelper sees the statement as a single line.
            String tempSql = sql.replaceAll("\r|\n|\t", " ");

            // 判断执行的SQL是否已经Where条件，若没有让执行失败（允许无Where条件执行时除外）
            if (!isAllowNoWhereExecute &&
                    StringUtils.inString(sqlCommandType.toString(), "UPDATE", "DELETE") &&
                    !SQLHelper.isExistsWhere(tempSql)) {
                // Thrown outside the backup try block and before proceed, so the statement is
                // never prepared and the caller gets the exception.
                throw new ServiceException("执行失败，因为 " + sql + " 语句没有Where条件！");
            }

            // Any backup failure is only logged in the catch below; the intercepted statement
            // still runs.
            try {
                if (StringUtils.inString(sqlCommandType.toString(), "UPDATE", "DELETE")) {
                    tableName = SQLHelper.getTableName(tempSql);
                    if (StringUtils.inStringIgnoreCase(tableName, backupTableNames)) {
                        // The log id goes into the backup statement as an extra value and is the
                        // same id given to the LogSql record, linking the two.
                        tempSql = SQLHelper.updateOrDeleteToInsertIntoSelect(tempSql, backupTableNamePrefix, ",'" + logSqlId + "'");
                        logger.debug("执行的SQL：{}", sql);
                        logger.debug("备份的SQL：{}", tempSql);
                        // The only argument of prepare is the Connection, so the backup runs on
                        // the connection the intercepted statement will use, before that statement
                        // executes.
                        Connection conn = (Connection) invocation.getArgs()[0];
                        PreparedStatement ps = null;
                        try {
                            // Count of placeholders in the SET clause; those parameters come
                            // before the WHERE ones in the mapping list.
                            int cnt = SQLHelper.getUpdateSetParamNum(sql);
                            logger.debug("更新的参数个数：{}", cnt);
                            ps = conn.prepareStatement(tempSql);
                            List<ParameterMapping> paramMappings = Lists.newArrayList();
                            Object parameterObject = boundSql.getParameterObject();
                            // Parameters are bound only from BaseEntity objects, each read by
                            // property name through a MetaObject.
                            if (parameterObject != null && parameterObject instanceof BaseEntity) {
                                Configuration configuration = mappedStatement.getConfiguration();
                                MetaObject metaObject = configuration.newMetaObject(parameterObject);
                                List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
                                // 跳过SET部分的参数，只绑定WHERE条件的参数
                                for (int i = cnt; i < parameterMappings.size(); i++) {
                                    ParameterMapping parameterMapping = parameterMappings.get(i);
                                    if (metaObject != null) {
                                        paramMappings.add(parameterMapping);
                                        TypeHandler typeHandler = parameterMapping.getTypeHandler();
                                        if (typeHandler != null) {
                                            Object value = metaObject.getValue(parameterMapping.getProperty());
                                            // Backup placeholders restart at 1 after the skipped
                                            // SET ones: with cnt 2 and five mappings, mappings 2,
                                            // 3 and 4 bind to positions 1, 2 and 3.
                                            typeHandler.setParameter(ps, i - cnt + 1, value, parameterMapping.getJdbcType());
                                        }
                                    }
                                }
                            }
                            // Runs before invocation.proceed, so the copied rows reflect their
                            // state before the change.
                            ps.executeUpdate();
                        } finally {
                            if (ps != null) {
                                ps.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("备份SQL执行失败！", e);
            }
        }

        // 获取执行开始时间
        long beginTime = System.currentTimeMillis();

        // 获取执行结果
        Object returnObject = invocation.proceed();


        // 获取执行结束时间
        if (!isExclude) {
            final String requestUri;
            final String remoteAddr;
            // Outside a web request, the URI and address are stored as empty strings.
            final HttpServletRequest request = Servlets.getRequest();
            if (request != null) {
                requestUri = request.getRequestURI();
                remoteAddr = IpUtils.getRemoteAddr(request);
            } else {
                requestUri = "";
                remoteAddr = "";
            }
            long endTime = System.currentTimeMillis();
            // Measures only the wall-clock time spent in invocation.proceed, that is, the prepare
            // call.
            final long executeTime = endTime - beginTime;
            // Null when the command is neither UPDATE nor DELETE, because only that branch reads
            // the table name.
            final String updateTableName = StringUtils.lowerCase(tableName);

            // 处理将SQL写入到数据库
            new Thread() {
                @Override
                public void run() {
                    // Runs on a separate thread so saving the log does not hold up the caller; it
                    // uses only the final locals captured above.
                    Map<String, Object> params = Maps.newLinkedHashMap();
                    Object parameterObject = boundSql.getParameterObject();
                    MetaObject metaObject = null;
                    if (parameterObject != null && parameterObject instanceof BaseEntity) {
                        Configuration configuration = mappedStatement.getConfiguration();
                        metaObject = configuration.newMetaObject(parameterObject);
                    }
                    List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
                    for (Iterator<ParameterMapping> iterator = parameterMappings.iterator(); iterator.hasNext(); ) {
                        // A property that cannot be read is dropped from the map without stopping
                        // the loop.
                        try {
                            ParameterMapping parameterMapping = iterator.next();
                            if (metaObject != null) {
                                params.put(parameterMapping.getProperty(), metaObject.getValue(parameterMapping.getProperty()));
                            }
                        } catch (Exception e) {
                        }
                    }
                    LogSql logSql = new LogSql(logSqlId);
                    logSql.setCmdType(sqlCommandType.toString());
                    logSql.setExecuteSql(sql);
                    // The lower-cased table name, not the parameter list, goes into the
                    // paramMapping field.
                    logSql.setParamMapping(updateTableName);
                    // Parameter values are stored as JSON in mapping order; for parameters that
                    // are not BaseEntity objects the map stays empty.
                    logSql.setParamObject(JsonMapper.toJsonString(params));
                    logSql.setMapperId(mappedStatement.getId());
                    logSql.setRequestUri(requestUri);
                    logSql.setRemoteAddr(remoteAddr);
                    logSql.setExecuteTime(executeTime);
                    logSql.setIsNewRecord(true);
                    logSqlService.save(logSql);
                }
            }.start();
        }


        // The result of proceed is returned unchanged, whether or not the statement was logged.
        return returnObject;
    }


    @Override
    public Object plugin(Object target) {
        if (target instanceof StatementHandler) {
            // Only StatementHandler instances are wrapped, matching the single @Signature; other
            // MyBatis objects pass through.
            return Plugin.wrap(target, this);
        } else {
            return target;
        }
    }

    // Plugin properties are ignored; all settings come from Global.
    @Override
    public void setProperties(Properties properties) {

    }
}
