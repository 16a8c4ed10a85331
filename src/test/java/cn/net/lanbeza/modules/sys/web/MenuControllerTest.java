/*
 * Exercises the menu screens in a system session: list pages, child data, tree data without a
 * subtree, the sort number proposed for a new child, save with role links, reorder, delete and
 * path repair. Menus made here have codes starting with tm5. After each test their role links and
 * the menus themselves, with any descendants, are deleted. The checks rely on the existing menu
 * sys_set and its child sys_menu.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Menus (list, tree, tree-select, form, save, reorder, delete, repair).
 */
public class MenuControllerTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        // Role links go first. The second delete also catches rows whose ancestor path contains a
        // tm5 code, so descendants are removed along with their tm5 ancestor.
        jdbc.update("DELETE FROM sys_role_menu WHERE menu_code LIKE 'tm5%'");
        jdbc.update("DELETE FROM sys_menu WHERE menu_code LIKE 'tm5%' OR parent_codes LIKE '%,tm5%'");
    }

    @Test
    public void listTreeAndTreeselectPages() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/sys/menu/list").session(s)).andExpect(view().name("modules/sys/menuList"));
        mvc.perform(get("/a/sys/menu/tree").session(s)).andExpect(view().name("modules/sys/menuTree"));
        // The parentId sent to the tree-select page is handed back to the view unchanged.
        mvc.perform(get("/a/sys/menu/treeselect").session(s).param("parentId", "sys_set"))
                .andExpect(view().name("modules/sys/menuTreeselect")).andExpect(model().attribute("parentId", "sys_set"));
        // sys_menu is expected to be the first child listed under sys_set.
        mvc.perform(get("/a/sys/menu/listData").session(s).param("parentCode", "sys_set"))
                .andExpect(jsonPath("$[0].menuCode").value("sys_menu"));
        // extCode leaves out sys_set and everything below it, so sys_menu must not appear among
        // the node ids.
        mvc.perform(get("/a/sys/menu/treeData").session(s).param("extCode", "sys_set"))
                .andExpect(jsonPath("$[*].id", Matchers.not(Matchers.hasItem("sys_menu"))));
    }

    /** 新下级菜单的排序号取同级最末节点+30，与表单上绑定的其他条件（如名称）无关。 */
    @Test
    public void newChildSortFollowsLastSiblingWhateverElseIsBound() throws Exception {
        // Reads the largest sorts among sys_set's children that are not deleted (status "1"). If
        // that is 60, the form must propose 90. The value is unboxed into an int, so sys_set needs
        // at least one such child or the query's null result makes this line throw.
        int last = jdbc.queryForObject("SELECT MAX(sorts) FROM sys_menu WHERE parent_code = 'sys_set' AND status != '1'", Integer.class);
        mvc.perform(get("/a/sys/menu/form").session(loginSystem()).param("parent.menuCode", "sys_set").param("name", "菜单管理"))
                .andExpect(view().name("modules/sys/menuForm")).andExpect(model().attribute("menu", Matchers.hasProperty("sorts", Matchers.is(last + 30))));
    }

    @Test
    public void saveReorderDeleteAndRepair() throws Exception {
        MockHttpSession s = loginSystem();
        for (String c : new String[] {"tm51", "tm52"}) {
            // Each menu is saved under sys_set and linked to role common through roleCodes. That
            // gives the two sys_role_menu rows counted next.
            mvc.perform(post("/a/sys/menu/save").session(s).param("isNewRecord", "true").param("menuCode", c)
                    .param("parent.menuCode", "sys_set").param("name", "测试" + c).param("permission", "t:" + c)
                    .param("sorts", "500").param("weight", "40").param("isShow", "1").param("roleCodes", "common"))
                    .andExpect(jsonPath("$.result").value("true"));
        }
        assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM sys_role_menu WHERE role_code = 'common' AND menu_code LIKE 'tm5%'", Integer.class));
        // A new menu without a parent is refused with the field name and the message text.
        mvc.perform(post("/a/sys/menu/save").session(s).param("isNewRecord", "true").param("name", "无上级"))
                .andExpect(jsonPath("$.message").value("parent: 上级菜单不能为空"));
        // ids and sorts are paired by position: tm51 gets 520 and tm52 gets 510.
        mvc.perform(post("/a/sys/menu/updateSorts").session(s).param("ids", "tm51", "tm52").param("sorts", "520", "510"))
                .andExpect(jsonPath("$.result").value("true"));
        assertEquals(520, (int) jdbc.queryForObject("SELECT sorts FROM sys_menu WHERE menu_code = 'tm51'", Integer.class));
        // Delete keeps the row and sets status "1".
        mvc.perform(post("/a/sys/menu/delete").session(s).param("menuCode", "tm52")).andExpect(jsonPath("$.result").value("true"));
        assertEquals("1", jdbc.queryForObject("SELECT status FROM sys_menu WHERE menu_code = 'tm52'", String.class));
        // Breaks tm51's ancestor path. dataFix must rebuild it as "0,sys_set," from the parent
        // link.
        jdbc.update("UPDATE sys_menu SET parent_codes = 'x' WHERE menu_code = 'tm51'");
        mvc.perform(post("/a/sys/menu/dataFix").session(s)).andExpect(jsonPath("$.result").value("true"));
        assertEquals("0,sys_set,", jdbc.queryForObject("SELECT parent_codes FROM sys_menu WHERE menu_code = 'tm51'", String.class));
    }
}
