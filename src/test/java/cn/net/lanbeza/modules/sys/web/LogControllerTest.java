/*
 * Exercises the access log screens against two sys_log rows inserted before each test and removed
 * after it. Both rows share the title t7title, the URI and the creator user1, and only t7log1
 * carries exception text, so title filters match two rows and the exception filter matches one.
 * The tests cover the list, the form and the monthly list as user1, the exception list as system,
 * and clean-up, which is refused for user1 and done for system. The last test checks that an
 * admin's own requests, including a failing one, are written to the log with their parameters and
 * fault.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.util.NestedServletException;

/**
 * Access logs, monthly visit list, exception list and clean-up (LogController); requests logged.
 */
public class LogControllerTest extends SignedInTestBase {

    @Before
    public void addLogs() {
        // The exception column is "boom" only for t7log1 and null for t7log2. This single
        // difference is what makes listDataBug with exception=1 count exactly one row.
        for (String id : new String[] {"t7log1", "t7log2"}) {
            jdbc.update("INSERT INTO sys_log (id, log_title, request_uri, method, remote_addr, exception, create_by, create_date)"
                    + " VALUES (?, 't7title', '/a/t7', 'GET', '127.0.0.1', ?, 'user1', NOW())", id, "t7log1".equals(id) ? "boom" : null);
        }
    }

    @After
    public void removeLogs() {
        // Also deletes the rows written by the requests of adminRequestsAreLoggedWithTheirFault.
        // Their only parameter is t16, so their stored params begin with t16, as in "t16=ok".
        jdbc.update("DELETE FROM sys_log WHERE log_title = 't7title' OR params LIKE 't16%'");
    }

    @Test
    public void listFormAndMonthlyList() throws Exception {
        MockHttpSession s = login("user1", "admin");
        // The bare path is the list (it no longer maps visitedMonth too).
        mvc.perform(get("/a/sys/log").session(s)).andExpect(view().name("modules/sys/logList"))
                .andExpect(model().attribute("sysLog", Matchers.hasProperty("beginDate", Matchers.notNullValue())));
        // Filtering by the shared title and by creator user1 must find both seeded rows, so the
        // count is 2.
        mvc.perform(get("/a/sys/log/listData").session(s).param("logTitle", "t7title").param("createBy.userCode", "user1"))
                .andExpect(jsonPath("$.count").value(2));
        mvc.perform(get("/a/sys/log/form").session(s).param("id", "t7log1"))
                .andExpect(model().attribute("sysLog", Matchers.hasProperty("exception", Matchers.is("boom"))));
        // The page's count property is a long, so the matcher compares with 2L. A plain 2 would
        // not match.
        mvc.perform(get("/a/sys/log/visitedMonth").session(s).param("logTitle", "t7title"))
                .andExpect(model().attribute("page", Matchers.hasProperty("count", Matchers.is(2L))));
    }

    @Test
    public void exceptionList() throws Exception {
        MockHttpSession s = loginSystem();
        // The exception list page presets the filter exception to "1". The data call with that
        // filter keeps only rows that have exception text, so one hit: t7log1 with "boom".
        mvc.perform(get("/a/sys/log/bugStateList").session(s)).andExpect(view().name("modules/sys/bugStateList"))
                .andExpect(model().attribute("bugState", Matchers.hasProperty("exception", Matchers.is("1"))));
        mvc.perform(get("/a/sys/log/listDataBug").session(s).param("exception", "1").param("logTitle", "t7title"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].exception").value("boom"));
    }

    @Test
    public void cleanUpDeletesMatchingLogs() throws Exception {
        // The same clean-up request gets 403 for user1 but succeeds for system. Afterwards no
        // t7title row may remain.
        mvc.perform(post("/a/sys/log/cleanUpLog").session(login("user1", "admin")).param("logTitle", "t7title"))
                .andExpect(status().isForbidden());
        mvc.perform(post("/a/sys/log/cleanUpLog").session(loginSystem()).param("logTitle", "t7title"))
                .andExpect(jsonPath("$.result").value("true"));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM sys_log WHERE log_title = 't7title'", Integer.class));
    }

    @Test
    public void adminRequestsAreLoggedWithTheirFault() throws Exception {
        MockHttpSession s = login("user1", "admin");
        // An ordinary request; its log row is looked up later by params "t16=ok".
        mvc.perform(get("/a/sys/log/list").session(s).param("t16", "ok"));
        try {
            // "../t16" is refused as a redirect target. MockMvc rethrows the fault wrapped in
            // NestedServletException, and catching it lets the test go on and check that the
            // failure was still logged.
            mvc.perform(get("/a/sys/redirect").session(s).param("t16", "bad").param("redirectJSP", "../t16"));
        } catch (NestedServletException expected) {
            // the fault goes on to the 500 page
        }
        // Among the logged calls to /a/sys/log/list by user1, the one with params t16=ok is
        // expected to be recorded with method GET.
        mvc.perform(get("/a/sys/log/listData").session(s).param("requestUri", "/a/sys/log/list").param("createBy.userCode", "user1"))
                .andExpect(jsonPath("$.list[?(@.params == 't16=ok')].method").value(Matchers.contains("GET")));
        // The failed request's row must keep the fault text, including the message with the
        // rejected path. It is read through listDataBug, which is called in a system session here.
        mvc.perform(get("/a/sys/log/listDataBug").session(loginSystem()).param("exception", "1").param("requestUri", "/a/sys/redirect"))
                .andExpect(jsonPath("$.list[*].exception").value(Matchers.hasItem(Matchers.containsString("Invalid redirectJSP: ../t16"))));
    }
}
