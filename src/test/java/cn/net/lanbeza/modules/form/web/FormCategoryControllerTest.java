/*
 * Tests the form category tree under /a/form/formCategory with the system user. One test builds
 * root tfcA with child tfcB, then checks the listing, the form defaults for a new child, and the
 * group disable, group enable and delete. The other test checks that a blank name is refused.
 * call() posts an action with only categoryCode, and status() reads the status column directly.
 */
package cn.net.lanbeza.modules.form.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Form categories as a tree (/a/form/formCategory/*).
 */
public class FormCategoryControllerTest extends SignedInTestBase {

    @After
    public void clean() {
        // All test codes start with "tfc", so one LIKE removes every row the tests create.
        jdbc.update("DELETE FROM form_category WHERE category_code LIKE 'tfc%'");
    }

    private ResultActions call(MockHttpSession s, String url, String code) throws Exception {
        return mvc.perform(post("/a/form/formCategory/" + url).session(s).param("categoryCode", code));
    }

    private String status(String code) {
        return jdbc.queryForObject("SELECT status FROM form_category WHERE category_code = ?", String.class, code);
    }

    @Test
    public void saveListDisableEnableAndDeleteATree() throws Exception {
        MockHttpSession s = loginSystem();
        // Each entry is code, parent code ("0" for a root) and name; tfcA must be saved before its
        // child tfcB.
        for (String[] c : new String[][] {{"tfcA", "0", "分类A"}, {"tfcB", "tfcA", "分类B"}}) {
            mvc.perform(post("/a/form/formCategory/save").session(s).param("categoryCode", c[0]).param("isNewRecord", "true")
                    .param("parent.categoryCode", c[1]).param("categoryName", c[2]).param("sorts", "30"))
                    .andExpect(jsonPath("$.result").value("true"));
        }
        // The child's parentCodes is "0," plus "tfcA,".
        mvc.perform(get("/a/form/formCategory/listData").session(s).param("parentCode", "tfcA"))
                .andExpect(jsonPath("$[0].categoryCode").value("tfcB")).andExpect(jsonPath("$[0].parentCodes").value("0,tfcA,"));
        // a new child of a leaf: MAX(sorts) is NULL, the form still opens with sort 30
        mvc.perform(get("/a/form/formCategory/form").session(s).param("parent.categoryCode", "tfcB"))
                .andExpect(model().attribute("formCategory", Matchers.hasProperty("sorts", Matchers.is(30))));

        // A plain disable of tfcA is refused while tfcB is still active.
        call(s, "disable", "tfcA").andExpect(jsonPath("$.message").value("分类包含未停用的，请先停用子节点！"));
        // disableByGroup disables the whole branch, setting the child to "2"; enableByGroup sets
        // it back to "0".
        call(s, "disableByGroup", "tfcA").andExpect(jsonPath("$.result").value("true"));
        assertEquals("2", status("tfcB"));
        call(s, "enableByGroup", "tfcA");
        assertEquals("0", status("tfcB"));
        // Deleting tfcA also reaches the child, which keeps its row with status "1".
        call(s, "delete", "tfcA").andExpect(jsonPath("$.result").value("true"));
        assertEquals("1", status("tfcB"));
    }

    @Test
    public void blankNameIsRefused() throws Exception {
        // An empty categoryName fails validation, and the answer's message contains the
        // name-required text.
        mvc.perform(post("/a/form/formCategory/save").session(loginSystem()).param("categoryCode", "tfcC").param("isNewRecord", "true")
                .param("parent.categoryCode", "0").param("categoryName", ""))
                .andExpect(jsonPath("$.result").value("false"))
                .andExpect(jsonPath("$.message").value(Matchers.containsString("分类名称不能为空")));
    }
}
