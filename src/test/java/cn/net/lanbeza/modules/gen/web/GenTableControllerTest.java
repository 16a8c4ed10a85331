/*
 * Tests the code-generator table screens against a real scratch table. Each test creates biz_tgt,
 * reads its dictionary through the form and saves it as a business table. It then lists the table,
 * checks that a second add is refused, and deletes it. setUp calls clean before CREATE TABLE, so a
 * table or gen rows left by an aborted run cannot make the create fail or leave extra gen_table
 * rows; clean runs again after the test.
 */
package cn.net.lanbeza.modules.gen.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Business tables read from the database dictionary (/a/gen/genTable/*).
 */
public class GenTableControllerTest extends SignedInTestBase {

    @Before
    public void setUp() {
        clean();
        // The table comment and the name column's comment are what the form is expected to read
        // back. Because id is the primary key, column 0 is reported with isPk "1".
        jdbc.execute("CREATE TABLE biz_tgt (id VARCHAR(64) PRIMARY KEY, name VARCHAR(50) COMMENT '名称', age INT(11)) COMMENT '测试'");
    }

    @After
    public void clean() {
        jdbc.execute("DROP TABLE IF EXISTS biz_tgt");
        // Both gen tables are keyed by table_name, so rows from a save or a partly finished run
        // are removed whether or not the delete endpoint ran.
        jdbc.update("DELETE FROM gen_table WHERE table_name = 'biz_tgt'");
        jdbc.update("DELETE FROM gen_table_column WHERE table_name = 'biz_tgt'");
    }

    @Test
    public void readDictionarySaveListAndDelete() throws Exception {
        MockHttpSession s = loginSystem();
        // With isNewRecord=true the form builds the GenTable from the database dictionary. The
        // test takes it from the model to reuse each column's name, type, isPk and isNull in the
        // save request.
        GenTable t = (GenTable) mvc.perform(get("/a/gen/genTable/form").session(s).param("tableName", "biz_tgt").param("isNewRecord", "true"))
                .andReturn().getModelAndView().getModel().get("genTable");
        assertEquals("测试", t.getComments());
        assertEquals(3, t.getColumnList().size());
        assertEquals("1", t.getColumnList().get(0).getIsPk());
        assertEquals("名称", t.getColumnList().get(1).getComments());

        MockHttpServletRequestBuilder b = post("/a/gen/genTable/save").session(s).param("tableName", "biz_tgt").param("isNewRecord", "true")
                .param("comments", "测试").param("packageName", "cn.net.lanbeza.modules").param("moduleName", "biz").param("flag", "1");
        // The builder has no columnList parameters yet, so the save is rejected with the
        // per-column checkbox message. The same builder is then extended and sent again.
        mvc.perform(b).andExpect(jsonPath("$.message").value("每一列复选按钮必须选择一项！"));
        // Adds the fields for the three columns read from the dictionary, marking every column
        // insert, update and list. Only column 1 (name) is a query column.
        for (int i = 0; i < 3; i++) {
            GenTableColumn c = t.getColumnList().get(i);
            String p = "columnList[" + i + "].";
            b.param(p + "columnName", c.getColumnName()).param(p + "columnType", c.getColumnType()).param(p + "isPk", c.getIsPk())
                    .param(p + "isNull", c.getIsNull()).param(p + "isInsert", "1").param(p + "isUpdate", "1").param(p + "isList", "1")
                    .param(p + "isQuery", i == 1 ? "1" : "0");
        }
        // A successful save returns the generated code in message, checked here through the field
        // declaration for the name column.
        mvc.perform(b).andExpect(jsonPath("$.result").value("true"))
                .andExpect(jsonPath("$.message").value(Matchers.containsString("private String name;")));
        mvc.perform(get("/a/gen/genTable/listData").session(s).param("tableName", "biz_tgt")).andExpect(jsonPath("$.count").value(1));
        // After the save, asking for the same table as a new record is refused, with an "already
        // added" message put in the model.
        mvc.perform(get("/a/gen/genTable/form").session(s).param("tableName", "biz_tgt").param("isNewRecord", "true"))
                .andExpect(model().attribute("message", "下一步失败！biz_tgt 表已经添加！"));

        mvc.perform(post("/a/gen/genTable/delete").session(s).param("tableName", "biz_tgt")).andExpect(jsonPath("$.result").value("true"));
        // Deleting the business table also removes its column rows, so none remain for biz_tgt.
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM gen_table_column WHERE table_name = 'biz_tgt'", Integer.class));
    }
}
