/*
 * MyBatis plugin on Executor.query that turns a plain select into a paged one when the query
 * parameter carries a Page. It finds the Page and, unless counting is disabled, runs a count query
 * on the executor's own connection and stores the total in the Page. It then swaps in a copied
 * MappedStatement whose SQL source returns the limited SQL built by SQLHelper. The Page object is
 * the caller's own, so the stored count is visible to the caller after the DAO call returns.
 */
package cn.net.lanbeza.common.mybatis.interceptor;

import cn.net.lanbeza.common.persistence.BaseEntity;
import cn.net.lanbeza.common.persistence.Page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 分页拦截器：查询参数（实体或Map中的实体/page）带Page时，先计数（count为-1时不计数）再取当前页
 */
@Intercepts({@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class})})
public class PaginationInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        Page<?> page = getPage(parameter);
        if (page == null) {
            return invocation.proceed();
        }
        BoundSql boundSql = ms.getBoundSql(parameter);
        String sql = boundSql.getSql().trim();
        // -1 means the caller skips counting; any other value, including the default 0, is
        // overwritten with the real total.
        if (page.getCount() != -1) {
            Executor executor = (Executor) invocation.getTarget();
            // The connection belongs to the executor's transaction, so count closes only its
            // statement and result set, not the connection.
            page.setCount(count(executor.getTransaction().getConnection(), ms, parameter, boundSql,
                    SQLHelper.getCountSql(sql)));
        }
        // Parameter mappings and additional parameters are carried over, so the same ?
        // placeholders bind the same values in the paged SQL.
        BoundSql pageBoundSql = copy(ms, boundSql, SQLHelper.generatePageSql(sql, page));
        args[0] = copy(ms, new BoundSqlSource(pageBoundSql));
        // Resetting RowBounds stops MyBatis from also skipping rows in memory after the SQL limit
        // has already been applied.
        args[2] = RowBounds.DEFAULT;
        return invocation.proceed();
    }

    private static Page<?> getPage(Object parameter) {
        if (parameter instanceof BaseEntity) {
            return ((BaseEntity<?>) parameter).getPage();
        }
        if (parameter instanceof Map) {
            // In a Map parameter, the first Page value, or the first entity holding a Page, met in
            // the map's iteration order wins.
            for (Object value : ((Map<?, ?>) parameter).values()) {
                if (value instanceof Page) {
                    return (Page<?>) value;
                }
                if (value instanceof BaseEntity && ((BaseEntity<?>) value).getPage() != null) {
                    return ((BaseEntity<?>) value).getPage();
                }
            }
        }
        return null;
    }

    private static long count(Connection conn, MappedStatement ms, Object parameter, BoundSql boundSql, String countSql)
            throws Exception {
        BoundSql countBoundSql = copy(ms, boundSql, countSql);
        PreparedStatement ps = conn.prepareStatement(countSql);
        try {
            ParameterHandler handler = new DefaultParameterHandler(ms, parameter, countBoundSql);
            handler.setParameters(ps);
            ResultSet rs = ps.executeQuery();
            try {
                // An empty result counts as 0 rows.
                return rs.next() ? rs.getLong(1) : 0;
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }

    /**
     * 同参数、换SQL的BoundSql（保留foreach等产生的附加参数）
     */
    private static BoundSql copy(MappedStatement ms, BoundSql boundSql, String sql) {
        BoundSql newBoundSql = new BoundSql(ms.getConfiguration(), sql, boundSql.getParameterMappings(),
                boundSql.getParameterObject());
        for (ParameterMapping mapping : boundSql.getParameterMappings()) {
            String prop = mapping.getProperty();
            // Additional parameters are keyed by the first path segment; e.g. a foreach property
            // __frch_item_0.name is looked up as __frch_item_0.
            String name = prop.contains(".") ? prop.substring(0, prop.indexOf('.')) : prop;
            if (boundSql.hasAdditionalParameter(name)) {
                newBoundSql.setAdditionalParameter(name, boundSql.getAdditionalParameter(name));
            }
        }
        return newBoundSql;
    }

    private static MappedStatement copy(MappedStatement ms, SqlSource sqlSource) {
        // Copies the settings that affect execution, caching and result mapping, so the paged
        // statement runs like the original apart from its SQL.
        MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), sqlSource,
                ms.getSqlCommandType());
        builder.resource(ms.getResource());
        builder.fetchSize(ms.getFetchSize());
        builder.statementType(ms.getStatementType());
        builder.keyGenerator(ms.getKeyGenerator());
        builder.timeout(ms.getTimeout());
        builder.parameterMap(ms.getParameterMap());
        builder.resultMaps(ms.getResultMaps());
        builder.resultSetType(ms.getResultSetType());
        builder.cache(ms.getCache());
        builder.flushCacheRequired(ms.isFlushCacheRequired());
        builder.useCache(ms.isUseCache());
        return builder.build();
    }

    // SqlSource that ignores its argument and returns the prepared BoundSql, so MyBatis runs
    // exactly the paged SQL.
    private static class BoundSqlSource implements SqlSource {
        private final BoundSql boundSql;

        BoundSqlSource(BoundSql boundSql) {
            this.boundSql = boundSql;
        }

        @Override
        public BoundSql getBoundSql(Object parameterObject) {
            return boundSql;
        }
    }

    @Override
    public Object plugin(Object target) {
        // Only Executor targets are wrapped, matching the @Signature type; other targets pass
        // through.
        return target instanceof Executor ? Plugin.wrap(target, this) : target;
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
