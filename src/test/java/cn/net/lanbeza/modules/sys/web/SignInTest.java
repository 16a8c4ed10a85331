/*
 * Checks sign-in and its side effects through the real login form and filter chain. Covered are:
 * failed and refused logins, logout, 403 for missing permissions, the captcha servlet, the
 * fixed-IP rule read from sys_config, login log and login info, the SQL log and paging. Tests that
 * change user1 or sys_config undo it in finally blocks. They also clear the ConfigUtils cache on
 * both sides, so the changed and restored settings are read rather than cached values.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.sys.utils.ConfigUtils;

import java.util.Date;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Sign-in, permissions, captcha, fixed-IP rule, login log, SQL change log, paging.
 */
public class SignInTest extends SignedInTestBase {

    @Test
    public void signInListsMenusAndSignOutReturnsToLogin() throws Exception {
        // A wrong password re-renders the login view with a message instead of redirecting.
        mvc.perform(post("/a/login").param("username", "system").param("password", "wrong"))
                .andExpect(view().name("modules/sys/sysLogin"))
                .andExpect(model().attribute("message", "账号或密码错误"));

        MockHttpSession session = loginSystem();
        mvc.perform(get("/a").session(session))
                .andExpect(view().name("modules/sys/sysIndex"))
                .andExpect(model().attribute("menuTree", Matchers.not(Matchers.empty())));
        mvc.perform(get("/a/logout").session(session)).andExpect(redirectedUrl("/a/login"));
        mvc.perform(get("/a").session(session)).andExpect(redirectedUrl("/a/login"));
    }

    @Test
    public void anonymousGoesToLoginAndMissingPermissionGets403() throws Exception {
        // No session means a redirect to login, while a signed-in user without the permission gets
        // the 403 error view.
        mvc.perform(get("/a/sys/user/list")).andExpect(redirectedUrl("/a/login"));
        mvc.perform(get("/a/sys/user/list").session(login("user1", "admin")))
                .andExpect(status().isForbidden()).andExpect(view().name("error/403"));
    }

    @Test
    public void disabledAndLockedAccountsAreRefused() throws Exception {
        try {
            // Both status values must re-show the login page. The finally block sets status back
            // to 0 so user1 can still sign in elsewhere.
            for (String status : new String[] {"2", "3"}) {
                jdbc.update("UPDATE sys_user SET status = ? WHERE login_code = 'user1'", status);
                mvc.perform(post("/a/login").param("username", "user1").param("password", "admin"))
                        .andExpect(view().name("modules/sys/sysLogin"));
            }
        } finally {
            jdbc.update("UPDATE sys_user SET status = '0' WHERE login_code = 'user1'");
        }
    }

    @Test
    public void captchaIsServedAndItsCodeValidates() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/validCode");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Calls the servlet directly with mock objects, so the generated code lands in the
        // request's own session.
        new ValidateCodeServlet().service(request, response);
        assertEquals("image/png", response.getContentType());
        assertTrue(response.getContentAsByteArray().length > 0);
        String code = (String) request.getSession().getAttribute(ValidateCodeServlet.VALIDATE_CODE);
        // The lowercased stored code still validates, while a string that differs from it is
        // rejected.
        assertTrue(ValidateCodeServlet.validate(request, code.toLowerCase()));
        assertFalse(ValidateCodeServlet.validate(request, "####"));
    }

    @Test
    public void fixedIpUserIsRefusedFromAnotherAddress() throws Exception {
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('testFixedIp', 'sys.login.isUserFixedIpLogin', 'true')");
        jdbc.update("UPDATE sys_user SET extend_s3 = '10.1.2.3' WHERE login_code = 'user1'");
        try {
            ConfigUtils.clearCache();
            mvc.perform(post("/a/login").param("username", "user1").param("password", "admin"))
                    .andExpect(model().attribute("message", "该用户只能在固定ip地址登录，请联系管理员。"));
            jdbc.update("UPDATE sys_user SET extend_s3 = '127.0.0.1' WHERE login_code = 'user1'");
            mvc.perform(post("/a/login").param("username", "user1").param("password", "admin"))
                    .andExpect(redirectedUrl("/a"));
        } finally {
            jdbc.update("DELETE FROM sys_config WHERE id = 'testFixedIp'");
            jdbc.update("UPDATE sys_user SET extend_s3 = NULL WHERE login_code = 'user1'");
            ConfigUtils.clearCache();
        }
    }

    @Test
    public void signInWritesLogAndLoginInfo() throws Exception {
        // Cutting to whole seconds keeps the check valid if login_date is stored without
        // milliseconds. For example, 10:00:05.750 becomes 10:00:05.000.
        Date before = new Date(System.currentTimeMillis() / 1000 * 1000);
        // Counting before and after proves this login adds exactly one 系统登录 log row.
        int logs = jdbc.queryForObject("SELECT COUNT(*) FROM sys_log WHERE log_title = '系统登录'", Integer.class);
        login("user1", "admin");
        assertEquals(logs + 1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM sys_log WHERE log_title = '系统登录'", Integer.class));
        List<java.util.Map<String, Object>> rows = jdbc.queryForList("SELECT login_ip, login_date FROM sys_user WHERE login_code = 'user1'");
        assertEquals("127.0.0.1", rows.get(0).get("login_ip"));
        assertFalse(((Date) rows.get(0).get("login_date")).before(before));
    }

    @Test
    public void updateThroughDaoIsRecordedInSqlLog() throws Exception {
        // Removes earlier rows so the poll can only find one written by this run.
        jdbc.update("DELETE FROM sys_log_sql WHERE mapper_id LIKE '%RoleDao.updateIsShow'");
        mvc.perform(post("/a/sys/role/hide").session(loginSystem()).param("roleCode", "common"))
                .andExpect(jsonPath("$.result").value("true"));
        // Shows the common role again so its visibility is left unchanged.
        mvc.perform(post("/a/sys/role/show").session(loginSystem()).param("roleCode", "common"));
        String sql = null;
        // The row can appear after the request has returned, so this polls up to 50 times at 100
        // ms, about 5 seconds.
        for (int i = 0; i < 50 && sql == null; i++) {
            // Filtering on request_uri picks the hide call, not the show call that runs the same
            // mapper.
            List<String> found = jdbc.queryForList("SELECT execute_sql FROM sys_log_sql WHERE mapper_id LIKE '%RoleDao.updateIsShow' AND request_uri = '/a/sys/role/hide'", String.class);
            sql = found.isEmpty() ? null : found.get(0);
            Thread.sleep(100);
        }
        assertNotNull(sql);
        assertTrue(sql, sql.startsWith("UPDATE sys_role"));
    }

    @Test
    public void pagedListDataReturnsCountAndOnePage() throws Exception {
        // count is the total of active roles, while pageSize 1 limits the list to a single row.
        int roles = jdbc.queryForObject("SELECT COUNT(*) FROM sys_role WHERE status = '0'", Integer.class);
        mvc.perform(get("/a/sys/role/listData").session(loginSystem()).param("pageNo", "1").param("pageSize", "1"))
                .andExpect(jsonPath("$.count").value(roles))
                .andExpect(jsonPath("$.list.length()").value(1));
    }
}
