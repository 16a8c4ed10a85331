/*
 * Signs in as the system user and drives the sys controllers through MockMvc, checking the JSON,
 * status, view and model of each answer. It covers three areas: recording frequently used menus
 * and listing the top ten, clearing caches with a permission check, and the redirect endpoint that
 * renders a named JSP. After each test, the system user's used-menu rows are deleted, so click
 * counts start from zero.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.Collections;

import org.apache.commons.lang3.exception.ExceptionUtils;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Frequently used menus, cache clearing and the JSP redirect.
 */
public class UsedMenuCacheRedirectTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        // Without this delete, clickNum would grow across runs, and the exact count of 2 asserted
        // below would fail.
        jdbc.update("DELETE FROM sys_used_menu WHERE user_id = 'system'");
    }

    @Test
    public void usedMenusSaveTop10AndDelete() throws Exception {
        MockHttpSession s = loginSystem();
        // Saving sys_role twice and sys_menu once gives sys_role a clickNum of 2, so it ranks
        // first and sys_menu second.
        for (String m : new String[] {"sys_menu", "sys_role", "sys_role"}) {
            mvc.perform(post("/a/sys/usedMenu/saveUsedMenu").session(s).param("menuId", m)).andExpect(jsonPath("$.result").value("true"));
        }
        // The $[1].menu.name check shows that each listed row carries its menu record, not only
        // the menuId.
        mvc.perform(get("/a/sys/usedMenu/findUsedMenuTop10").session(s))
                .andExpect(jsonPath("$[0].menuId").value("sys_role")).andExpect(jsonPath("$[0].clickNum").value(2))
                .andExpect(jsonPath("$[1].menu.name").value("菜单管理"));
        mvc.perform(post("/a/sys/usedMenu/deleteUsedMenu").session(s).param("menuId", "sys_menu")).andExpect(jsonPath("$.message").value("删除成功"));
        // The same delete repeated finds no row, so it answers with the failure message instead of
        // success.
        mvc.perform(post("/a/sys/usedMenu/deleteUsedMenu").session(s).param("menuId", "sys_menu")).andExpect(jsonPath("$.message").value("删除失败"));
    }

    @Test
    public void clearAndClearAllCaches() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(post("/a/sys/cache/clear").session(s)).andExpect(jsonPath("$.message").value("清理缓存成功！"));
        mvc.perform(post("/a/sys/cache/clearAll").session(s)).andExpect(jsonPath("$.result").value("true"));
        // A session signed in as user1 must get 403 from the same endpoint that the system user
        // may call.
        mvc.perform(post("/a/sys/cache/clear").session(login("user1", "admin"))).andExpect(status().isForbidden());
    }

    @Test
    public void redirectRendersNamedJspAndRefusesOtherPaths() throws Exception {
        MockHttpSession s = loginSystem();
        // Only the extra parameter "a" lands in mapParam; redirectJSP and tabPageId are kept out
        // of it.
        mvc.perform(get("/a/sys/redirect").session(s).param("redirectJSP", "modules/sys/permiAuditList").param("a", "1").param("tabPageId", "t"))
                .andExpect(view().name("modules/sys/permiAuditList")).andExpect(model().attribute("mapParam", Collections.singletonMap("a", "1")));
        // Both a "redirect:" prefix and a ".." segment must be rejected instead of being rendered.
        for (String bad : new String[] {"redirect:/a", "modules/../x"}) {
            try {
                mvc.perform(get("/a/sys/redirect").session(s).param("redirectJSP", bad));
                // Reached only if the request was not refused.
                fail(bad);
            } catch (Exception e) {
                // The refusal may reach the test wrapped in another exception, so the root cause
                // is checked.
                assertTrue(bad, ExceptionUtils.getRootCause(e) instanceof IllegalArgumentException);
            }
        }
    }
}
