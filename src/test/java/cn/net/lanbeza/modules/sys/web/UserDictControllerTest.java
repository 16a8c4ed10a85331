/*
 * Exercises user dictionary types and entries through their controllers as the system user, and
 * checks the results through JSON, model attributes, UserDictUtils and direct SQL reads of the
 * status column. All test codes start with t7, so cleanUp can remove them with LIKE 't7%'. The
 * status values asserted are "0" after a save, "1" after a delete and "2" after a disable. The
 * save helpers always post isNewRecord=true; calls that leave it out update an existing record
 * instead.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.sys.utils.ConfigUtils;
import cn.net.lanbeza.modules.sys.utils.UserDictUtils;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * User dictionary types and entries (UserDictTypeController, UserDictController) and UserDictUtils.
 */
public class UserDictControllerTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        // Entries are removed before types, and the dictionary cache is cleared last, so no label
        // from a deleted row stays cached for the next test.
        jdbc.update("DELETE FROM sys_user_dict WHERE dict_type_code LIKE 't7%'");
        jdbc.update("DELETE FROM sys_user_dict_type WHERE dict_type_code LIKE 't7%'");
        UserDictUtils.clearUserDictCache();
    }

    private void saveType(MockHttpSession s, String code, String name) throws Exception {
        mvc.perform(post("/a/sys/userDictType/save").session(s).param("isNewRecord", "true").param("dictTypeCode", code)
                .param("dictTypeName", name)).andExpect(jsonPath("$.result").value("true"));
    }

    private void save(MockHttpSession s, String code, String parent, String name) throws Exception {
        // Every entry goes under type t7_color with its value equal to its code; a parent of "0"
        // makes it a top-level node.
        mvc.perform(post("/a/sys/userDict/save").session(s).param("isNewRecord", "true").param("dictCode", code)
                .param("parentCode", parent).param("dictTypeCode", "t7_color").param("dictName", name)
                .param("dictValue", code).param("isSys", "0")).andExpect(jsonPath("$.result").value("true"));
    }

    private String status(String code) {
        // Reads the column straight from the table, bypassing the controllers; queryForObject
        // throws if no row matches, so this also proves the row still exists.
        return jdbc.queryForObject("SELECT status FROM sys_user_dict WHERE dict_code = ?", String.class, code);
    }

    @Test
    public void manageTypes() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/sys/userDictType").session(s)).andExpect(view().name("modules/sys/userDictTypeList"));
        saveType(s, "t7_color", "颜色");
        saveType(s, "t7_size", "尺寸");
        // Without isNewRecord this renames the existing t7_size, and its result is not checked.
        mvc.perform(post("/a/sys/userDictType/save").session(s).param("dictTypeCode", "t7_size").param("dictTypeName", "尺码"));
        // The filter "t7_" matches both types; the renamed t7_size is expected second in the list.
        mvc.perform(get("/a/sys/userDictType/listData").session(s).param("dictTypeCode", "t7_"))
                .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.list[1].dictTypeName").value("尺码"));
        save(s, "t7red", "0", "红");
        mvc.perform(post("/a/sys/userDictType/delete").session(s).param("dictTypeCode", "t7_color"));
        // Deleting the type leaves its entry row in place but sets its status to "1".
        assertEquals("1", status("t7red"));
    }

    @Test
    public void manageEntries() throws Exception {
        MockHttpSession s = loginSystem();
        saveType(s, "t7_color", "颜色");
        // The first entry of a type gets sort 30 (no maximum yet).
        mvc.perform(get("/a/sys/userDict/form").session(s).param("dictTypeCode", "t7_color"))
                .andExpect(view().name("modules/sys/userDictForm"))
                .andExpect(model().attribute("userDict", Matchers.hasProperty("sorts", Matchers.is(30))));
        save(s, "t7red", "0", "红");
        save(s, "t7dark", "t7red", "深红");
        // This save has no isNewRecord, so it renames t7dark instead of adding a row.
        mvc.perform(post("/a/sys/userDict/save").session(s).param("dictCode", "t7dark").param("dictName", "暗红"));
        mvc.perform(get("/a/sys/userDict/listData").session(s).param("parentCode", "t7red").param("dictTypeCode", "t7_color"))
                .andExpect(jsonPath("$[0].dictName").value("暗红"));
        // The utility already returns the new name, so it reflects the rename above.
        assertEquals("暗红", UserDictUtils.getUserDictLabel("t7dark", "t7_color", ""));
        // With demoMode set to true, and the config cache cleared so it is read again, deleting is
        // refused with result false.
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('t7demo', 'demoMode', 'true')");
        ConfigUtils.clearCache();
        try {
            mvc.perform(post("/a/sys/userDict/delete").session(s).param("dictCode", "t7dark")).andExpect(jsonPath("$.result").value("false"));
        } finally {
            // Removing the flag in finally keeps demo mode from reaching later tests even when the
            // assertion fails.
            jdbc.update("DELETE FROM sys_config WHERE id = 't7demo'");
            ConfigUtils.clearCache();
        }
        // The status is still "0", so the refused delete changed nothing.
        assertEquals("0", status("t7dark"));
        mvc.perform(post("/a/sys/userDict/delete").session(s).param("dictCode", "t7dark"));
        assertEquals("1", status("t7dark"));
    }

    @Test
    public void disableEnableSingleAndSubtree() throws Exception {
        MockHttpSession s = loginSystem();
        saveType(s, "t7_color", "颜色");
        save(s, "t7red", "0", "红");
        save(s, "t7dark", "t7red", "深红");
        save(s, "t7blue", "0", "蓝");
        // A node with an enabled child is refused; its enabled sibling does not count.
        mvc.perform(post("/a/sys/userDict/disable").session(s).param("dictCode", "t7red"))
                .andExpect(jsonPath("$.message").value("用户字典包含未停用的，请先停用子节点！"));
        // t7blue has no children, so a single disable succeeds and sets status "2".
        mvc.perform(post("/a/sys/userDict/disable").session(s).param("dictCode", "t7blue")).andExpect(jsonPath("$.result").value("true"));
        assertEquals("2", status("t7blue"));
        // The group disable also covers the child t7dark, which a plain disable of t7red refused
        // to do.
        mvc.perform(post("/a/sys/userDict/disableByGroup").session(s).param("dictCode", "t7red"));
        assertEquals("2", status("t7dark"));
        // All three entries are now disabled, so the tree is empty.
        mvc.perform(get("/a/sys/userDict/treeData").session(s).param("dictTypeCode", "t7_color")).andExpect(jsonPath("$", Matchers.empty()));
        mvc.perform(post("/a/sys/userDict/enableByGroup").session(s).param("dictCode", "t7red"));
        mvc.perform(post("/a/sys/userDict/enable").session(s).param("dictCode", "t7blue"));
        // extCode t7red leaves out t7red and its child t7dark, so only t7blue remains.
        mvc.perform(get("/a/sys/userDict/treeData").session(s).param("dictTypeCode", "t7_color").param("extCode", "t7red"))
                .andExpect(jsonPath("$[*].id", Matchers.contains("t7blue")));
        jdbc.update("UPDATE sys_user_dict SET parent_codes = 'x' WHERE dict_code = 't7dark'");
        mvc.perform(post("/a/sys/userDict/dataFix").session(s));
        // dataFix rebuilds parent_codes from the parent chain: the root "0", then t7red, each
        // followed by a comma.
        assertEquals("0,t7red,", jdbc.queryForObject("SELECT parent_codes FROM sys_user_dict WHERE dict_code = 't7dark'", String.class));
    }
}
