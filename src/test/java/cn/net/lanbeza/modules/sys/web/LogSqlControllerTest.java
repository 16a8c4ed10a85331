/*
 * Points the backup table setting at a throwaway table biz_tls before each test. It then creates
 * that table and its backup copy zz_biz_tls, which holds one old row tied to log entry tls1, and
 * inserts the tls1 entry. After each test the setting is put back, the config cache is cleared,
 * both tables are dropped and the entry is deleted. The tests check that the list, the filtered
 * data, the form and the backup rows all find this entry. They also check that an unknown id still
 * opens an empty form.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.PropertiesLoader;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * SQL change log list, one entry and the backed-up rows (/a/sys/logSql/*).
 */
public class LogSqlControllerTest extends SignedInTestBase {

    private static final String KEY = "sys.log.sql.backupTableNames";
    /**
     * Setting value read in setUp and written back by clean.
     */
    private String oldNames;

    @Before
    public void setUp() {
        // clean runs first so tables or an entry left by an aborted run are removed before CREATE
        // TABLE, which would otherwise fail on an existing table.
        clean();
        oldNames = PropertiesLoader.getInstance().getProperties().getProperty(KEY, "");
        PropertiesLoader.getInstance().getProperties().setProperty(KEY, "biz_tls");
        // Cleared after changing the property so the next read of the setting sees biz_tls.
        Global.clearCache();
        jdbc.execute("CREATE TABLE biz_tls (id VARCHAR(64) PRIMARY KEY, name VARCHAR(50))");
        // The backup table repeats biz_tls's columns and adds log_sql_id. That column ties each
        // saved old row to the sys_log_sql entry that changed it.
        jdbc.execute("CREATE TABLE zz_biz_tls (id VARCHAR(64), name VARCHAR(50), log_sql_id VARCHAR(64))");
        jdbc.update("INSERT INTO zz_biz_tls VALUES ('a', '旧名', 'tls1')");
        // mapper_id begins with test.tlsDao, which the listData filter below matches. The logged
        // UPDATE names biz_tls, which the form is expected to pick out of the SQL text.
        jdbc.update("INSERT INTO sys_log_sql (id, cmd_type, execute_sql, mapper_id, status, create_date)"
                + " VALUES ('tls1', 'UPDATE', 'UPDATE biz_tls SET name = ?\n WHERE id = ?', 'test.tlsDao.update', '0', NOW())");
    }

    @After
    public void clean() {
        // Properties.setProperty throws NullPointerException on a null value, so null is written
        // as an empty string.
        PropertiesLoader.getInstance().getProperties().setProperty(KEY, oldNames == null ? "" : oldNames);
        Global.clearCache();
        // IF EXISTS keeps the drop from failing when the tables were never made or are already
        // gone.
        jdbc.execute("DROP TABLE IF EXISTS biz_tls, zz_biz_tls");
        jdbc.update("DELETE FROM sys_log_sql WHERE id = 'tls1'");
    }

    @Test
    public void listOneEntryAndItsBackedUpRows() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/sys/logSql/list").session(s))
                .andExpect(view().name("modules/sys/logSqlList"))
                .andExpect(model().attribute("logSql", Matchers.hasProperty("beginCreateDate", Matchers.notNullValue())));
        mvc.perform(get("/a/sys/logSql/listData").session(s).param("mapperId", "test.tlsDao"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].id").value("tls1"));
        // From the logged SQL the form is expected to find the table biz_tls and list its two
        // columns, id and name.
        mvc.perform(get("/a/sys/logSql/form").session(s).param("id", "tls1"))
                .andExpect(model().attribute("tableName", "biz_tls"))
                .andExpect(model().attribute("tableColumnList", Matchers.hasSize(2)));
        // The backup rows for tls1 come from zz_biz_tls, so the first row shows the old name 旧名.
        mvc.perform(get("/a/sys/logSql/listBackupData").session(s).param("tableName", "biz_tls").param("logSqlId", "tls1"))
                .andExpect(jsonPath("$.list[0].name").value("旧名"));
    }

    @Test
    public void unknownEntryOpensAnEmptyForm() throws Exception {
        // An id with no entry still renders the form view but sets no tableName.
        mvc.perform(get("/a/sys/logSql/form").session(loginSystem()).param("id", "nosuch"))
                .andExpect(view().name("modules/sys/logSqlForm"))
                .andExpect(model().attributeDoesNotExist("tableName"));
    }
}
