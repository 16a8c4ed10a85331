/*
 * Checks the push-message controller: saving to everyone and to listed users, re-saving without
 * duplicating user rows, rejecting an empty title, listing, the edit form and delete. Titles start
 * with "test6". cleanUp removes the push_message_user rows first, then the push_message rows
 * themselves.
 */
package cn.net.lanbeza.modules.msg.web;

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

/**
 * App push messages (/a/jpush/pushmessage/*).
 */
public class PushMessageControllerTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        jdbc.update("DELETE FROM push_message_user WHERE pm_id IN (SELECT id FROM push_message WHERE title LIKE 'test6%')");
        jdbc.update("DELETE FROM push_message WHERE title LIKE 'test6%'");
    }

    @Test
    public void addEditListAndDelete() throws Exception {
        MockHttpSession s = loginSystem();
        // revicerType "1" is sent with no users and still succeeds.
        mvc.perform(post("/a/jpush/pushmessage/save").session(s).param("title", "test6 all").param("revicerType", "1"))
                .andExpect(jsonPath("$.result").value("true"));
        for (int i = 0; i < 2; i++) {   // editing keeps one row per listed user
            // The first pass sends an empty id, so a new message is inserted. The second pass
            // sends the id found by title, so the same message is saved again with the same two
            // users.
            String id = i == 0 ? "" : jdbc.queryForObject("SELECT id FROM push_message WHERE title = 'test6 users'", String.class);
            mvc.perform(post("/a/jpush/pushmessage/save").session(s).param("id", id).param("title", "test6 users")
                    .param("revicerType", "2").param("users[0].userCode", "system").param("users[0].userName", "系统管理员")
                    .param("users[1].userCode", "user1").param("users[1].userName", "测试用户"))
                    .andExpect(jsonPath("$.message").value("保存jpush成功！"));
        }
        String id = jdbc.queryForObject("SELECT id FROM push_message WHERE title = 'test6 users'", String.class);
        // Two rows after two saves shows that the edit replaced the user rows instead of adding
        // two more.
        assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM push_message_user WHERE pm_id = ?", Integer.class, id));
        // A save with an empty title fails with result false.
        mvc.perform(post("/a/jpush/pushmessage/save").session(s).param("title", "")).andExpect(jsonPath("$.result").value("false"));

        mvc.perform(get("/a/jpush/pushmessage/listData").session(s))
                .andExpect(jsonPath("$.list[?(@.title =~ /test6.*/)].revicerType", Matchers.containsInAnyOrder(1, 2)));
        mvc.perform(get("/a/jpush/pushmessage/form").session(s).param("id", id))
                .andExpect(model().attribute("pushmessage", Matchers.hasProperty("users", Matchers.hasSize(2))));
        mvc.perform(post("/a/jpush/pushmessage/delete").session(s).param("id", id)).andExpect(jsonPath("$.result").value("true"));
        // Delete keeps the row and sets its status to "1".
        assertEquals("1", jdbc.queryForObject("SELECT status FROM push_message WHERE id = ?", String.class, id));
    }
}
