package cn.net.lanbeza.modules.sys.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Tests that run through the real Shiro filter chain, signed in through the real login form.
 * Every test class keeps this one context configuration: PropertyLoader hands the settings only to
 * the first context of a JVM, so a second, differently configured context would start without them.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class SignedInTestBase {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    /** Signs in at /a/login and returns the session that holds the sign-in. */
    protected MockHttpSession login(String loginCode, String password) throws Exception {
        // Each call gets a fresh session. The login response is not checked, so a failed sign-in
        // only shows up in later requests.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/a/login").session(session).param("username", loginCode).param("password", password));
        return session;
    }

    /**
     * The tests use system wherever a permission is needed. user1 gets 403 on the same pages.
     */
    protected MockHttpSession loginSystem() throws Exception {
        return login("system", "admin");
    }
}
