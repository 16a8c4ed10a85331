/*
 * Regex-based string helpers for MySQL-style SQL. They inspect UPDATE and DELETE statements (WHERE
 * presence, target table, SET placeholders) and build a backup INSERT ... SELECT. They also wrap a
 * select into the count and limited page forms used by the pagination interceptor.
 */
package cn.net.lanbeza.common.mybatis.interceptor;

import cn.net.lanbeza.common.persistence.Page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * SQL工具类（MySQL/MariaDB方言），供LogSqlInterceptor与分页拦截器使用；SQL为单行
 */
public class SQLHelper {

    /**
     * Needs whitespace on both sides of where, so a form like )where( does not match.
     */
    private static final Pattern WHERE = Pattern.compile("\\swhere\\s", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the table after update or delete from, with optional backticks; a dotted name like
     * db.t is kept whole.
     */
    private static final Pattern TABLE = Pattern.compile(
            "^\\s*(?:update\\s+|delete\\s+from\\s+)`?([\\w.]+)`?", Pattern.CASE_INSENSITIVE);
    private static final Pattern SET = Pattern.compile("\\sset\\s", Pattern.CASE_INSENSITIVE);

    /**
     * UPDATE/DELETE语句是否有WHERE条件
     */
    public static boolean isExistsWhere(String sql) {
        return WHERE.matcher(sql).find();
    }

    /**
     * UPDATE/DELETE语句操作的表名
     */
    public static String getTableName(String sql) {
        Matcher m = TABLE.matcher(sql);
        return m.find() ? m.group(1) : null;
    }

    /**
     * 把UPDATE/DELETE转成备份语句：INSERT INTO 前缀表名 SELECT 表名.*附加列 FROM 表名 WHERE 原条件
     */
    public static String updateOrDeleteToInsertIntoSelect(String sql, String prefix, String extraSelectSql) {
        String table = getTableName(sql);
        Matcher m = WHERE.matcher(sql);
        // The clause is copied from its leading whitespace to the end; e.g. delete from t where
        // id=? with prefix bak_ and extra , now() gives INSERT INTO bak_t SELECT t.*, now() FROM t
        // where id=?.
        String where = m.find() ? sql.substring(m.start()) : "";
        return "INSERT INTO " + prefix + table + " SELECT " + table + ".*" + StringUtils.defaultString(extraSelectSql)
                + " FROM " + table + where;
    }

    /**
     * UPDATE语句SET部分的参数（?）个数，DELETE为0
     */
    public static int getUpdateSetParamNum(String sql) {
        String tempSql = sql.replaceAll("\r|\n|\t", " ");
        Matcher set = SET.matcher(tempSql);
        if (!tempSql.trim().toLowerCase().startsWith("update") || !set.find()) {
            return 0;
        }
        Matcher where = WHERE.matcher(tempSql);
        // Only placeholders between SET and the next WHERE count; e.g. update t set a=?, b=? where
        // id=? gives 2.
        String setPart = where.find(set.end()) ? tempSql.substring(set.end(), where.start()) : tempSql.substring(set.end());
        return StringUtils.countMatches(setPart, "?");
    }

    /**
     * 计数语句
     */
    public static String getCountSql(String sql) {
        // MySQL requires an alias on a derived table, hence tmp_count.
        return "select count(1) from (" + sql + ") tmp_count";
    }

    /**
     * 分页语句：排序后按页码、每页条数取数
     */
    public static String generatePageSql(String sql, Page<?> page) {
        StringBuilder sb = new StringBuilder(sql);
        if (StringUtils.isNotBlank(page.getOrderBy())) {
            // Ordering the wrapped query sorts the whole result before the limit; e.g. page 3 of
            // 20 appends limit 40,20.
            sb = new StringBuilder("select * from (").append(sql).append(") tmp_page order by ").append(page.getOrderBy());
        }
        return sb.append(" limit ").append(page.getFirstResult()).append(",").append(page.getPageSize()).toString();
    }
}
