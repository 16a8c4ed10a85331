package cn.net.lanbeza.modules.form.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Rows of a form table (/a/form/formTableData/*).
 */
public class FormTableDataControllerTest extends SignedInTestBase {

    @Before
    public void setUp() {
        // Cleans first so leftovers from an aborted run cannot make CREATE TABLE or the inserts
        // fail.
        clean();
        // user_name is NOT NULL, and its definition below has is_null '0'. The blank-name import
        // relies on this.
        jdbc.execute("CREATE TABLE biz_tfd (id VARCHAR(64) PRIMARY KEY, user_name VARCHAR(100) NOT NULL, days DECIMAL(10,1))");
        jdbc.update("INSERT INTO biz_tfd VALUES ('r1', 'a', 1), ('r2', 'b', 2), ('r3', 'c', 3)");
        // The definition the controller reads. DataEntity "0" means no standard columns are
        // expected on biz_tfd.
        jdbc.update("INSERT INTO form_table (table_name, table_comment, category_code, table_type, is_wait_sync, options)"
                + " VALUES ('biz_tfd', '测试数据', 'c1', '0', '1', '{\"DataEntity\":\"0\"}')");
        // The sort order 10 then 20 puts user_name before days. fill() depends on that when it
        // writes cell 0 and cell 1.
        jdbc.update("INSERT INTO form_table_column (id, table_name, column_name, column_comment, is_pk, is_null, column_type,"
                + " column_size, column_sort) VALUES ('tfd1', 'biz_tfd', 'user_name', '姓名', '0', '0', 'VARCHAR', '100', 10),"
                + " ('tfd2', 'biz_tfd', 'days', '天数', '0', '1', 'NUMERIC', '10,1', 20)");
    }

    @After
    public void clean() {
        jdbc.execute("DROP TABLE IF EXISTS biz_tfd");
        jdbc.update("DELETE FROM form_table WHERE table_name = 'biz_tfd'");
        jdbc.update("DELETE FROM form_table_column WHERE table_name = 'biz_tfd'");
    }

    private int count() {
        return jdbc.queryForObject("SELECT COUNT(*) FROM biz_tfd", Integer.class);
    }

    /** The template with one data row per name (below the title and header rows). */
    private MockMultipartFile fill(byte[] template, String... names) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(template));
        Sheet sheet = wb.getSheetAt(0);
        for (int i = 0; i < names.length; i++) {
            // Rows 0 and 1 are the title and header, so the first data row is row 2.
            Row row = sheet.createRow(2 + i);
            row.createCell(0).setCellValue(names[i]);
            // 1.5 fits the DECIMAL(10,1) scale of days.
            row.createCell(1).setCellValue(1.5);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        // The part name "file" must match the upload parameter. No content type is sent.
        return new MockMultipartFile("file", "data.xlsx", null, out.toByteArray());
    }

    @Test
    public void pageDeleteTemplateAndImport() throws Exception {
        MockHttpSession s = loginSystem();
        // count is the total of 3 even though pageSize is 2.
        mvc.perform(get("/a/form/formTableData/listData").session(s).param("tableName", "biz_tfd").param("pageSize", "2"))
                .andExpect(jsonPath("$.count").value(3)).andExpect(jsonPath("$.list[0].user_name").exists());
        // ids are comma-separated. This endpoint reports success as "1", not "true".
        mvc.perform(post("/a/form/formTableData/delete").session(s).param("tableName", "biz_tfd").param("ids", "r1,r2"))
                .andExpect(jsonPath("$.result").value("1"));
        assertEquals(1, count());
        // An empty id list is refused with a message instead of deleting nothing.
        mvc.perform(post("/a/form/formTableData/delete").session(s).param("tableName", "biz_tfd").param("ids", ""))
                .andExpect(jsonPath("$.message").value("删除失败：请选择你要删除的数据！"));

        // the import looks the cells up by the template's header texts
        byte[] template = mvc.perform(get("/a/form/formTableData/downloadTemplate").session(s).param("tableName", "biz_tfd"))
                .andReturn().getResponse().getContentAsByteArray();

        // Two imported rows on top of the one left after the delete: 1 + 2 = 3.
        mvc.perform(fileUpload("/a/form/formTableData/importData").file(fill(template, "x", "y")).session(s).param("tableName", "biz_tfd"))
                .andExpect(jsonPath("$.result").value("1"));
        assertEquals(3, count());
        // The second row has a blank required user_name, so the import reports a must-not-be-empty
        // message.
        mvc.perform(fileUpload("/a/form/formTableData/importData").file(fill(template, "z", "")).session(s).param("tableName", "biz_tfd"))
                .andExpect(jsonPath("$.message").value(Matchers.containsString("不能为空")));
        // a file that cannot be read is a failed import, not "all imported" with no rows
        mvc.perform(fileUpload("/a/form/formTableData/importData").file(new MockMultipartFile("file", "data.xlsx", null, "not excel".getBytes()))
                .session(s).param("tableName", "biz_tfd")).andExpect(jsonPath("$.result").value("false"));
    }
}
