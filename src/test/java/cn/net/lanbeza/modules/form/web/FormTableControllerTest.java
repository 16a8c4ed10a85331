/*
 * Tests form table definitions that create and alter real MySQL tables through /a/form/formTable.
 * col() adds one column row as indexed request parameters, the way the form page posts them.
 * columns() reads the real table's columns from information_schema, and id() looks up a saved
 * column definition. The first test saves, alters, re-syncs and deletes biz_tft, comparing the
 * real column list after each step; the second test creates biz_tft_imp by hand and checks how its
 * columns are read back.
 */
package cn.net.lanbeza.modules.form.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Form table definitions that create and alter real tables (/a/form/formTable/*).
 */
public class FormTableControllerTest extends SignedInTestBase {

    @After
    public void clean() {
        // Drops both real tables before deleting their definitions, so a failed test leaves
        // neither behind.
        jdbc.execute("DROP TABLE IF EXISTS biz_tft, biz_tft_imp");
        jdbc.update("DELETE FROM form_table WHERE table_name LIKE 'biz_tft%'");
        jdbc.update("DELETE FROM form_table_column WHERE table_name LIKE 'biz_tft%'");
    }

    /** Posts one column row the way the form page does. */
    private static MockHttpServletRequestBuilder col(MockHttpServletRequestBuilder b, int i, String id, String name,
            String type, String size, String isNull, String status) {
        // Rows are bound as formTableColumnList[i]; columnSort is i × 10 + 10 (row 0 gets 10, row
        // 3 gets 40), and isNewOrDel is "yes" only when id is blank, marking an unsaved row.
        String p = "formTableColumnList[" + i + "].";
        return b.param(p + "id", id).param(p + "columnName", name).param(p + "columnComment", name).param(p + "columnType", type)
                .param(p + "columnSize", size).param(p + "isNull", isNull).param(p + "columnSort", String.valueOf(i * 10 + 10))
                .param(p + "status", status).param(p + "isNewOrDel", id.isEmpty() ? "yes" : "");
    }

    private List<String> columns(String table) {
        // Limited to the current schema and ordered by ordinal_position, so the list follows the
        // real column order.
        return jdbc.queryForList("SELECT column_name FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ? ORDER BY ordinal_position", String.class, table);
    }

    private String id(String column) {
        // Returns the generated id of a saved column definition, needed to post changes to that
        // row.
        return jdbc.queryForObject("SELECT id FROM form_table_column WHERE table_name = 'biz_tft' AND column_name = ?", String.class, column);
    }

    @Test
    public void saveAndSyncCreatesThenAltersTheRealTable() throws Exception {
        MockHttpSession s = loginSystem();
        // DataEntity "1" in options asks for the standard group of columns (status, create_by,
        // create_date, update_by, update_date, remarks) after the user columns; the mixed-case
        // name Biz_TFT is expected back as biz_tft.
        MockHttpServletRequestBuilder b = post("/a/form/formTable/save").session(s).param("tableName", "Biz_TFT").param("isNewRecord", "true")
                .param("tableComment", "测试表").param("formCategory.categoryCode", "c1").param("tableType", "0").param("isSyncToDb", "1")
                .param("options", "{\"TablePk\":\"id\",\"DataEntity\":\"1\",\"TreeEntity\":\"0\",\"DsfEntity\":\"0\"}");
        // Rows 0 and 1 go onto the same builder; days is NUMERIC with size "10,1" and nullable.
        col(col(b, 0, "", "user_name", "VARCHAR", "100", "0", "0"), 1, "", "days", "NUMERIC", "10,1", "1", "0");
        mvc.perform(b).andExpect(jsonPath("$.result").value("true"));
        // the DataEntity group (remarks once NVARCHAR) is created; a mixed-case name is stored lower-cased
        assertEquals("[id, user_name, days, status, create_by, create_date, update_by, update_date, remarks]", columns("biz_tft").toString());
        // Prefix biz_ plus name tft gives biz_tft, which is now defined, so the check answers
        // false.
        mvc.perform(get("/a/form/formTable/checkTableName").session(s).param("tableNameNoPrefix", "tft").param("tableNamePrefix", "biz_"))
                .andExpect(content().string("false"));

        // a removed row that was never saved (blank id, bound over a loaded row), change one column,
        // remove one (status 1), add one
        b = post("/a/form/formTable/save").session(s).param("tableName", "biz_tft").param("isSyncToDb", "1");
        // Row 0 is marked removed (status 1) but has no id, so nothing may be dropped for it; row
        // 1 widens user_name to 200.
        col(col(b, 0, "", "dropped", "VARCHAR", "10", "1", "1"), 1, id("user_name"), "user_name", "VARCHAR", "200", "0", "0");
        // Row 2 removes days, and row 3 adds reason as CLOB with an empty size.
        col(col(b, 2, id("days"), "days", "NUMERIC", "10,1", "1", "1"), 3, "", "reason", "CLOB", "", "1", "0");
        mvc.perform(b).andExpect(jsonPath("$.result").value("true"));
        // days is gone, reason comes after user_name and before the standard group, and "dropped"
        // was never created.
        assertEquals("[id, user_name, reason, status, create_by, create_date, update_by, update_date, remarks]", columns("biz_tft").toString());
        // Only the two kept user columns remain defined; the standard group columns are not stored
        // as rows here.
        assertEquals("[reason, user_name]", jdbc.queryForList("SELECT column_name FROM form_table_column WHERE table_name = 'biz_tft'"
                + " ORDER BY column_name", String.class).toString());

        // sync from the list page reloads the saved columns and keeps them
        mvc.perform(post("/a/form/formTable/syncToDb").session(s).param("tableName", "biz_tft")).andExpect(jsonPath("$.result").value("true"));
        // Re-syncing from the saved definitions must keep the same 9 columns.
        assertEquals(9, columns("biz_tft").size());
        mvc.perform(post("/a/form/formTable/delete").session(s).param("tableName", "biz_tft")).andExpect(jsonPath("$.result").value("true"));
        // Deleting the table definition also removes its column definitions.
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM form_table_column WHERE table_name = 'biz_tft'", Integer.class));
    }

    @Test
    public void importReadsMysqlTypesAndStandardGroupsAsStrings() throws Exception {
        // Holds an id primary key, three plain columns and the standard DataEntity group of
        // columns.
        jdbc.execute("CREATE TABLE biz_tft_imp (id VARCHAR(64) PRIMARY KEY, age INT(11), born DATETIME, note TEXT,"
                + " status CHAR(1), create_by VARCHAR(64), create_date DATETIME, update_by VARCHAR(64), update_date DATETIME, remarks VARCHAR(500))");
        MockHttpSession s = loginSystem();
        // With isExist=1 the existing table is read back: the group flags come back as the strings
        // "1" and "0", only age, born and note are listed, and INT(11), DATETIME and TEXT become
        // numeric with size "11", timestamp and clob.
        mvc.perform(get("/a/form/formTable/findTableColumnList").session(s).param("tableName", "biz_tft_imp").param("isExist", "1"))
                .andExpect(jsonPath("$.DataEntity", Matchers.equalTo("1"))).andExpect(jsonPath("$.TreeEntity", Matchers.equalTo("0")))
                .andExpect(jsonPath("$.columuList.length()").value(3))
                .andExpect(jsonPath("$.columuList[0].columnType").value("numeric")).andExpect(jsonPath("$.columuList[0].columnSize").value("11"))
                .andExpect(jsonPath("$.columuList[1].columnType").value("timestamp"))
                .andExpect(jsonPath("$.columuList[2].columnType").value("clob"));
    }
}
