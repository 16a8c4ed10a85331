/*
 * Drives the role pages and endpoints through MockMvc with sessions from the inherited login
 * helpers, then checks rows in sys_role, sys_role_menu and sys_role_data_scope with the shared
 * JdbcTemplate. Roles created here use codes starting with tr5, so one prefix delete after each
 * test clears them. The last test widens the menu grants of the seeded common role held by user1
 * and puts back the two-menu grant in a finally block. It then checks that user1's still-open
 * session is refused again.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Roles (list, form, save with menu grants, checks, show/hide, delete, data scope) and
 * the role's menus deciding what its users may open.
 */
public class RoleControllerTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        jdbc.update("DELETE FROM sys_role_menu WHERE role_code LIKE 'tr5%'");
        jdbc.update("DELETE FROM sys_role_data_scope WHERE role_code LIKE 'tr5%'");
        jdbc.update("DELETE FROM sys_role WHERE role_code LIKE 'tr5%'");
    }

    /**
     * Replaces the whole menu grant of the common role. For example, codes {sys_audit, sys_log}
     * send slots 0 and 1 filled and slots 2 and 3 as empty strings.
     */
    private void saveCommonMenus(MockHttpSession s, String... codes) throws Exception {
        // 与页面相同：逐项提交，未选项为空，覆盖原授权列表
        MockHttpServletRequestBuilder b = post("/a/sys/role/save").session(s)
                .param("roleCode", "common").param("type", "2").param("oldName", "普通用户");
        // Always four slots. Codes past the fourth are never sent, and missing ones go as empty
        // menuCode values.
        for (int i = 0; i < 4; i++) {
            b.param("menuList[" + i + "].menuCode", i < codes.length ? codes[i] : "");
        }
        // Asserting the result makes a failed restore in a finally block fail the test instead of
        // leaving extra grants behind.
        mvc.perform(b).andExpect(jsonPath("$.result").value("true"));
    }

    @Test
    public void listFormAndSaveWithMenuGrants() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/sys/role/list").session(s)).andExpect(view().name("modules/sys/roleList"));
        mvc.perform(get("/a/sys/role/form").session(s).param("roleCode", "common").param("type", "2"))
                .andExpect(view().name("modules/sys/roleForm")).andExpect(model().attributeExists("menuMap", "menuKeys"));
        for (String n : new String[] {"1", "2"}) {
            mvc.perform(post("/a/sys/role/save").session(s).param("isNewRecord", "true").param("type", "0")
                    .param("roleCode", "tr5" + n).param("roleName", "测试角色" + n).param("nameEn", "tr5" + n)
                    .param("menuList[0].menuCode", "sys_audit").param("menuList[1].menuCode", "sys_log"))
                    .andExpect(jsonPath("$.message").value("保存角色'测试角色" + n + "'成功！"));
        }
        // Two posted menuList entries give two sys_role_menu rows for tr51.
        assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM sys_role_menu WHERE role_code = 'tr51'", Integer.class));
        // A new role without roleCode reusing the name 测试角色1 is refused with the name-exists
        // message.
        mvc.perform(post("/a/sys/role/save").session(s).param("isNewRecord", "true").param("type", "0").param("roleName", "测试角色1"))
                .andExpect(jsonPath("$.message").value("保存角色'测试角色1'失败, 角色名已存在"));
        // A count of 2 shows the roleName filter matches both 测试角色1 and 测试角色2 by their shared
        // start.
        mvc.perform(get("/a/sys/role/listData").session(s).param("roleName", "测试角色")).andExpect(jsonPath("$.count").value(2));
    }

    @Test
    public void nameChecksAndHasUserRole() throws Exception {
        MockHttpSession s = loginSystem();
        // checkName gives false when the name is taken and differs from oldName, and true when it
        // equals oldName.
        mvc.perform(get("/a/sys/role/checkName").session(s).param("oldName", "").param("roleName", "普通用户")).andExpect(content().string("false"));
        mvc.perform(get("/a/sys/role/checkName").session(s).param("oldName", "普通用户").param("roleName", "普通用户")).andExpect(content().string("true"));
        // checkEnname follows the same rule for nameEn.
        mvc.perform(get("/a/sys/role/checkEnname").session(s).param("oldEnname", "").param("nameEn", "common")).andExpect(content().string("false"));
        mvc.perform(get("/a/sys/role/hasUserRole").session(s).param("userCode", "user1").param("roleCode", "common")).andExpect(content().string("true"));
        MockHttpSession user1 = login("user1", "admin");
        // Without userCode, the check runs against the signed-in user1.
        mvc.perform(get("/a/sys/role/containsUserRole").session(user1).param("roleCode", "common")).andExpect(content().string("true"));
        mvc.perform(get("/a/sys/role/hasUserRole").session(user1).param("roleCode", "corpAdmin")).andExpect(content().string("false"));
    }

    @Test
    public void showHideDeleteAndDataScope() throws Exception {
        MockHttpSession s = loginSystem();
        // Inserted straight into the table as visible (is_show 1) with status 0, bypassing the
        // save endpoint.
        jdbc.update("INSERT INTO sys_role (role_code, role_name, is_sys, is_show, status) VALUES ('tr53', '测试角色3', '0', '1', '0')");
        mvc.perform(post("/a/sys/role/hide").session(s).param("roleCode", "tr53")).andExpect(jsonPath("$.result").value("true"));
        assertEquals("0", jdbc.queryForObject("SELECT is_show FROM sys_role WHERE role_code = 'tr53'", String.class));
        mvc.perform(get("/a/sys/role/formDataScope").session(s).param("roleCode", "tr53"))
                .andExpect(view().name("modules/sys/roleFormDataScope")).andExpect(model().attributeExists("roleDataScopeList"));
        // Two JSON entries in roleDataScopeListJson become two sys_role_data_scope rows.
        mvc.perform(post("/a/sys/role/saveDataScope").session(s).param("roleCode", "tr53").param("dataScope", "2")
                .param("roleDataScopeListJson", "[{\"ctrlType\":\"SYS_COMPANY\",\"ctrlData\":\"C1\"},{\"ctrlType\":\"SYS_OFFICE\",\"ctrlData\":\"O1\"}]"))
                .andExpect(jsonPath("$.result").value("true"));
        assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM sys_role_data_scope WHERE role_code = 'tr53'", Integer.class));
        mvc.perform(post("/a/sys/role/delete").session(s).param("roleCode", "common"))
                .andExpect(jsonPath("$.message").value("角色普通用户关联了用户，删除角色失败！"));
        mvc.perform(post("/a/sys/role/delete").session(s).param("roleCode", "tr53")).andExpect(jsonPath("$.result").value("true"));
        assertEquals("1", jdbc.queryForObject("SELECT status FROM sys_role WHERE role_code = 'tr53'", String.class));
    }

    /** 角色的菜单决定其用户可打开的页面（已登录会话的缓存被清除）；isSys按原记录判断，提交isSys=0不能越权。 */
    @Test
    public void roleMenusGrantPermissionsAndIsSysIsReadFromStoredRole() throws Exception {
        MockHttpSession admin = loginSystem();
        MockHttpSession user1 = login("user1", "admin");
        // Before the grant, user1 lacks the role-list permission.
        mvc.perform(get("/a/sys/role/list").session(user1)).andExpect(status().isForbidden());
        try {
            saveCommonMenus(admin, "sys_audit", "sys_log", "sys_role", "sys_role_b1");
            mvc.perform(get("/a/sys/role/list").session(user1)).andExpect(view().name("modules/sys/roleList"));
            // corpAdmin stays protected even though the request posts isSys=0.
            mvc.perform(post("/a/sys/role/hide").session(user1).param("roleCode", "corpAdmin").param("isSys", "0"))
                    .andExpect(jsonPath("$.message").value("越权操作，只有超级管理员才能修改此数据！"));
            assertEquals("1", jdbc.queryForObject("SELECT is_show FROM sys_role WHERE role_code = 'corpAdmin'", String.class));
        } finally {
            // Resets is_show whether or not the hide went through, so later tests see corpAdmin
            // visible.
            jdbc.update("UPDATE sys_role SET is_show = '1' WHERE role_code = 'corpAdmin'");
            saveCommonMenus(admin, "sys_audit", "sys_log");
        }
        // After the grant is narrowed, the same session loses access again.
        mvc.perform(get("/a/sys/role/list").session(user1)).andExpect(status().isForbidden());
    }
}
