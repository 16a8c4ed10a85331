/*
 * Drives the dictionary screens through MockMvc with a signed-in session and checks each outcome
 * twice: once in the JSON or model answer, and once directly in sys_dict through jdbc. Every entry
 * the tests create has type t7_type. That lets one statement remove them all after each test. The
 * save helper posts a new record and stops the test unless the answer's result is "true". status
 * reads the stored status column, so disable, enable and delete are checked as the values actually
 * written.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.sys.utils.DictUtils;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The system dictionary (DictController) and DictUtils reading it.
 */
public class DictControllerTest extends SignedInTestBase {

    /**
     * Runs after every test, also after a failed one. The dict cache is cleared after the rows are
     * gone because getDictLabel in a later test would otherwise still find labels for deleted
     * t7_type entries.
     */
    @After
    public void cleanUp() {
        jdbc.update("DELETE FROM sys_dict WHERE dict_type = 't7_type'");
        DictUtils.clearDictCache();
    }

    /**
     * Each entry is saved as a new, non-system record of type t7_type. A parent code of "0" makes
     * it a root, and any other parent must already have been saved by an earlier call.
     */
    private void save(MockHttpSession s, String code, String parent, String name, String value) throws Exception {
        mvc.perform(post("/a/sys/dict/save").session(s).param("isNewRecord", "true").param("dictCode", code)
                .param("parent.dictCode", parent).param("name", name).param("value", value).param("type", "t7_type")
                .param("isSys", "0")).andExpect(jsonPath("$.result").value("true"));
    }

    private String status(String code) {
        return jdbc.queryForObject("SELECT status FROM sys_dict WHERE dict_code = ?", String.class, code);
    }

    @Test
    public void manageDictionary() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/sys/dict").session(s)).andExpect(view().name("modules/sys/dictList"));
        save(s, "t7root", "0", "测试", null);
        save(s, "t7a", "t7root", "甲", "a");
        // With t7a already under t7root, the form for another new child is expected to preset
        // sorts to 60 and to copy the type t7_type from the parent, so the caller does not have to
        // send them.
        mvc.perform(get("/a/sys/dict/form").session(s).param("isNewRecord", "true").param("parent.dictCode", "t7root"))
                .andExpect(model().attribute("dict", Matchers.hasProperty("sorts", Matchers.is(60))))
                .andExpect(model().attribute("dict", Matchers.hasProperty("type", Matchers.is("t7_type"))));
        save(s, "t7b", "t7root", "乙", "b");
        // Without isNewRecord this save updates the existing t7b and changes only its name. The
        // list under t7root then shows 甲 and 乙2 in that order, and DictUtils resolves value b to
        // the new label.
        mvc.perform(post("/a/sys/dict/save").session(s).param("dictCode", "t7b").param("name", "乙2"));
        mvc.perform(get("/a/sys/dict/listData").session(s).param("parentCode", "t7root"))
                .andExpect(jsonPath("$[*].name", Matchers.contains("甲", "乙2")));
        assertEquals("乙2", DictUtils.getDictLabel("b", "t7_type", ""));
        // Status is a stored code: "2" after disable and "0" after enable. Deleting the root
        // t7root leaves t7b's row in place with status "1", so delete marks the whole subtree
        // rather than removing rows.
        mvc.perform(post("/a/sys/dict/disable").session(s).param("dictCode", "t7a"));
        assertEquals("2", status("t7a"));
        mvc.perform(post("/a/sys/dict/enable").session(s).param("dictCode", "t7a"));
        assertEquals("0", status("t7a"));
        mvc.perform(post("/a/sys/dict/delete").session(s).param("dictCode", "t7root"));
        assertEquals("1", status("t7b"));
        // A new root posted with only a code, and no name or value, is refused with result
        // "false".
        mvc.perform(post("/a/sys/dict/save").session(s).param("isNewRecord", "true").param("dictCode", "t7c")
                .param("parent.dictCode", "0")).andExpect(jsonPath("$.result").value("false"));
    }

    @Test
    public void treeDataLeavesOutSubtreeAndRepairKeepsPaths() throws Exception {
        MockHttpSession s = loginSystem();
        save(s, "t7root", "0", "测试", null);
        save(s, "t7a", "t7root", "甲", "a");
        // With isShowCode 2 a node's name is expected to carry its value in brackets after it. For
        // t7a that is 甲 plus (a), checked as the second node after the root.
        mvc.perform(get("/a/sys/dict/treeData").session(s).param("type", "t7_type").param("isShowCode", "2"))
                .andExpect(jsonPath("$[1].name").value("甲(a)"));
        // extCode leaves out t7root together with everything under it. Since this type only has
        // t7root and t7a, the answer is an empty array.
        mvc.perform(get("/a/sys/dict/treeData").session(s).param("type", "t7_type").param("extCode", "t7root"))
                .andExpect(jsonPath("$", Matchers.empty()));
        // Breaks t7a's stored ancestor path on purpose. dataFix must rebuild it from the parent
        // link as "0,t7root,", that is the root marker, then the parent, each followed by a comma.
        jdbc.update("UPDATE sys_dict SET parent_codes = 'x' WHERE dict_code = 't7a'");
        mvc.perform(post("/a/sys/dict/dataFix").session(s)).andExpect(jsonPath("$.result").value("true"));
        assertEquals("0,t7root,", jdbc.queryForObject("SELECT parent_codes FROM sys_dict WHERE dict_code = 't7a'", String.class));
    }
}
