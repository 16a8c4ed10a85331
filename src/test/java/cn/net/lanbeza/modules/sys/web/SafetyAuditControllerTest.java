/*
 * Exercises the password-audit and permission-audit endpoints as the system account, checking view
 * names, model attributes and JSON bodies. The important-menu setting is changed inside try and
 * cleared in finally, so the stored value does not outlast the test.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Password audit (list, export) and permission audit (important menus, menu users, user menus).
 */
public class SafetyAuditControllerTest extends SignedInTestBase {

    @Test
    public void passwordAuditListAndExport() throws Exception {
        MockHttpSession s = loginSystem();
        // Asked with auditType 2, the page model still carries auditType 1.
        mvc.perform(get("/a/sys/safetyAudit/pwdAudit/list").session(s).param("auditType", "2"))
                .andExpect(view().name("modules/sys/pwdAuditList")).andExpect(model().attribute("safetyAudit", Matchers.hasProperty("auditType", Matchers.is("1"))));
        // Filtering by loginCode user1 yields one row, flagged as never having changed the initial
        // password.
        mvc.perform(get("/a/sys/safetyAudit/pwdAudit/listData").session(s).param("auditType", "1").param("loginCode", "user1"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].auditResult").value("未修改初始密码"));
        // The export answers with the xlsx spreadsheet content type.
        mvc.perform(get("/a/sys/safetyAudit/pwdAudit/export").session(s).param("auditType", "1"))
                .andExpect(content().contentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
    }

    @Test
    public void permissionAuditImportantMenusAndUsers() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/sys/safetyAudit/permiAudit/list").session(s)).andExpect(view().name("modules/sys/permiAuditList"));
        try {
            // menuSelectCode is a comma-separated list of menu codes.
            mvc.perform(post("/a/sys/safetyAudit/permiAudit/setImportant").session(s).param("menuSelectCode", "sys_audit,sys_log"))
                    .andExpect(jsonPath("$.result").value("true"));
            // The menu-user page echoes the stored list back as its model attribute.
            mvc.perform(get("/a/sys/safetyAudit/permiAudit/menuUserList").session(s))
                    .andExpect(view().name("modules/sys/permiAuditMenuUserList")).andExpect(model().attribute("menuSelectCode", "sys_audit,sys_log"));
        } finally {
            // An empty string clears the important menus again.
            mvc.perform(post("/a/sys/safetyAudit/permiAudit/setImportant").session(s).param("menuSelectCode", ""));
        }
        // user1 holds the common role, whose grant includes sys_log.
        mvc.perform(get("/a/sys/safetyAudit/permiAudit/listMenuUserData").session(s).param("menuCode", "sys_log"))
                .andExpect(jsonPath("$.list[*].userCode", Matchers.hasItem("user1")));
        mvc.perform(get("/a/sys/safetyAudit/permiAudit/userMenuList").session(s)).andExpect(view().name("modules/sys/permiAuditUserMenuList"));
        // This endpoint returns a bare JSON array, hence $[*] and not $.list.
        mvc.perform(get("/a/sys/safetyAudit/permiAudit/listUserMenuData").session(s).param("userCode", "user1"))
                .andExpect(jsonPath("$[*].menuCode", Matchers.hasItems("sys_audit", "sys_log")));
    }
}
