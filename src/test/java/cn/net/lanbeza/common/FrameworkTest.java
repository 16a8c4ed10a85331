/*
 * Integration tests that boot the full application on a random port against the real database and
 * check shared infrastructure. They cover listener registration, the sys API description, Spring
 * cache integration with CacheUtils, paging, save behaviour and configuration lookup. The paging
 * test first deletes its own marker rows, so its counts hold on a rerun.
 */
package cn.net.lanbeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.modules.sys.dao.ConfigDao;
import cn.net.lanbeza.modules.sys.entity.Config;
import cn.net.lanbeza.modules.sys.entity.LogSql;
import cn.net.lanbeza.modules.sys.service.LogSqlService;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.context.request.RequestContextListener;

/**
 * The start and the shared framework, against the real database.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public class FrameworkTest {

    @LocalServerPort
    private int port;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ServletListenerRegistrationBean<RequestContextListener> requestContextListener;
    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private LogSqlService logSqlService;
    @Autowired
    private ConfigDao configDao;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    public void startsWithRequestContextListener() {
        assertTrue(requestContextListener.getListener() instanceof RequestContextListener);
        assertTrue(port > 0);
    }

    @Test
    public void sysApiDescription() {
        String json = rest.getForObject("/v2/api-docs?group=sys", String.class);
        // The JSON is passed as the assertion message, so a failure shows what came back. It must
        // be Swagger 2.0 and include the module title.
        assertTrue(json, json.contains("\"swagger\":\"2.0\"") && json.contains("核心模块"));
    }

    @Test
    public void reportServerAnswersThroughStandIn() {
        assertTrue(rest.getForObject("/ReportServer", String.class).startsWith("ReportServer stand-in"));
    }

    @Test
    public void springCacheGoesThroughCacheUtils() {
        Cache cache = cacheManager.getCache("testCache");
        cache.put("k", "v");
        assertEquals("v", cache.get("k").get());
        // Reading the same cache name and key through CacheUtils shows that both paths share one
        // store.
        assertEquals("v", CacheUtils.get("testCache", "k"));
        cache.evict("k");
        assertNull(cache.get("k"));
    }

    @Test
    public void springCacheRunsLoaderOnlyOnMiss() {
        Cache cache = cacheManager.getCache("testCache");
        cache.evict("n");
        AtomicInteger calls = new AtomicInteger();
        // The loader runs only on the first get. The second get returns the cached 1; calling the
        // loader again would have given 2.
        assertEquals(1, (int) cache.get("n", calls::incrementAndGet));
        assertEquals(1, (int) cache.get("n", calls::incrementAndGet));
        cache.evict("n");
    }

    @Test
    public void pagingInterceptorCountsAndLimits() {
        // Clears earlier TPAGE rows so the total is exactly the five inserted here.
        jdbc.update("DELETE FROM sys_log_sql WHERE cmd_type = 'TPAGE'");
        for (int i = 0; i < 5; i++) {
            LogSql row = new LogSql();
            row.setCmdType("TPAGE");
            row.setExecuteSql("select " + i);
            logSqlService.save(row);
        }
        LogSql query = new LogSql();
        query.setCmdType("TPAGE");
        // Page 2 of size 2 over five rows: the count is 5 and the page holds two rows.
        Page<LogSql> page = logSqlService.findPage(new Page<LogSql>(2, 2), query);
        assertEquals(5, page.getCount());
        assertEquals(2, page.getList().size());
        // With a third argument of -1 the count stays -1; page 3 of size 2 holds only the fifth
        // row.
        page = logSqlService.findPage(new Page<LogSql>(3, 2, -1), query);
        assertEquals(-1, page.getCount());
        assertEquals(1, page.getList().size());
    }

    @Test
    public void saveInsertsNewAndUpdatesExisting() {
        LogSql row = new LogSql();
        row.setCmdType("TSAVE");
        assertTrue(row.getIsNewRecord());
        logSqlService.save(row);
        // save clears isNewRecord after inserting, so the second save updates the same id. The
        // COUNT check below confirms there is one row.
        assertFalse(row.getIsNewRecord());
        row.setRemarks("changed");
        logSqlService.save(row);
        assertEquals("changed", logSqlService.get(row.getId()).getRemarks());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM sys_log_sql WHERE id = ?", Integer.class, row.getId()).intValue());

        LogSql preset = new LogSql("TSAVE-preset");
        // A preset id with isNewRecord forced to true makes save insert rather than update. The
        // row is deleted first so the insert doesn't clash with an earlier run.
        preset.setIsNewRecord(true);
        jdbc.update("DELETE FROM sys_log_sql WHERE id = 'TSAVE-preset'");
        logSqlService.save(preset);
        assertEquals("TSAVE-preset", logSqlService.get("TSAVE-preset").getId());
    }

    @Test
    public void globalReadsPropertiesThenDatabaseConfig() {
        // adminPath "/a" comes from the properties; a missing key falls back to the given default.
        assertEquals("/a", Global.getProperty("adminPath"));
        assertEquals("dflt", Global.getProperty("no.such.key", "dflt"));
        // With no sys_config row for the key, getConfig returns the properties value "false".
        assertEquals("false", Global.getConfig("user.registerUser"));

        jdbc.update("DELETE FROM sys_config WHERE config_key = 'user.registerUser'");
        Config config = new Config();
        config.setKeys("user.registerUser");
        config.setValue("true");
        config.preInsert();
        configDao.insert(config);
        // The cached config map is cleared so getConfig rereads sys_config and sees the new row.
        ConfigUtils.clearCache();
        try {
            assertEquals("true", Global.getConfig("user.registerUser"));
            // getProperty ignores the database row and still reads "false".
            assertEquals("false", Global.getProperty("user.registerUser"));
        } finally {
            // Deletes the row and clears the cache again so other tests see the properties value.
            configDao.delete(config);
            ConfigUtils.clearCache();
        }
    }
}
