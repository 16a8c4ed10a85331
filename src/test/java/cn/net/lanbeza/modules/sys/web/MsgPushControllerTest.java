/*
 * Exercises the message push queue and its history, and the message templates, in a system
 * session. Pushes made here have titles starting with test6, templates have keys starting with
 * test6, and both are deleted after each test. Push rows are created with pushStatus 0 and 1 so
 * one falls in the queue and one in the history. Their ids are assigned on save and are read back
 * from the database.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Push queue and history (/a/sys/msgPush/*), message templates (/a/sys/msgTemplate/*).
 */
public class MsgPushControllerTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        // Rows are matched by the test6 prefix, so any push or template whose title or key starts
        // with it is removed.
        jdbc.update("DELETE FROM sys_msg_push WHERE msg_title LIKE 'test6%'");
        jdbc.update("DELETE FROM sys_msg_template WHERE tpl_key LIKE 'test6%'");
    }

    @Test
    public void queueAndHistoryListEditAndDelete() throws Exception {
        MockHttpSession s = loginSystem();
        // One push is saved as still queued (status "0") and one as already pushed (status "1"),
        // with the same type and receiver.
        for (String ps : new String[] {"0", "1"}) {
            mvc.perform(post("/a/sys/msgPush/save").session(s).param("msgType", "sms").param("msgTitle", "test6 " + ps)
                    .param("receiveCode", "13800000000").param("pushStatus", ps).param("isMergePush", "0"))
                    .andExpect(jsonPath("$.result").value("true"));
        }
        // Without pushed the list shows the queue, so among test6 rows only status "0" appears.
        // With pushed=true it shows the history, where only "1" appears.
        mvc.perform(get("/a/sys/msgPush/listData").session(s).param("msgType", "sms").param("receiveCode", "13800000000"))
                .andExpect(jsonPath("$.list[?(@.msgTitle =~ /test6.*/)].pushStatus", Matchers.contains("0")));
        mvc.perform(get("/a/sys/msgPush/listData").session(s).param("msgType", "sms").param("receiveCode", "13800000000").param("pushed", "true"))
                .andExpect(jsonPath("$.list[?(@.msgTitle =~ /test6.*/)].pushStatus", Matchers.contains("1")));
        // The id was assigned on save, so it is read back by the title "test6 1", which is the
        // pushed one.
        String id = jdbc.queryForObject("SELECT id FROM sys_msg_push WHERE msg_title = 'test6 1'", String.class);
        mvc.perform(get("/a/sys/msgPush/form").session(s).param("id", id).param("pushed", "true"))
                .andExpect(model().attribute("msgPush", Matchers.hasProperty("receiveCode", Matchers.is("13800000000"))));
        // An over-long msgType makes the save fail with result "false".
        mvc.perform(post("/a/sys/msgPush/save").session(s).param("id", id).param("msgType", "a-type-longer-than-16"))
                .andExpect(jsonPath("$.result").value("false"));
        // Delete keeps the row and sets its status to "1".
        mvc.perform(post("/a/sys/msgPush/delete").session(s).param("id", id)).andExpect(jsonPath("$.result").value("true"));
        assertEquals("1", jdbc.queryForObject("SELECT status FROM sys_msg_push WHERE id = ?", String.class, id));
    }

    @Test
    public void templatesListSaveAndDelete() throws Exception {
        MockHttpSession s = loginSystem();
        // The template list page is expected to offer at least one module to choose from.
        mvc.perform(get("/a/sys/msgTemplate/list").session(s)).andExpect(model().attribute("moduleList", Matchers.not(Matchers.empty())));
        for (String key : new String[] {"test6a", "test6b"}) {
            // Both templates share module core, type sms and content. Only key and name differ,
            // and each save answers with the same success text.
            mvc.perform(post("/a/sys/msgTemplate/save").session(s).param("moduleCode", "core").param("tplKey", key)
                    .param("tplName", "模板" + key).param("tplType", "sms").param("tplContent", "验证码 ${code}"))
                    .andExpect(jsonPath("$.message").value("保存模板成功！"));
        }
        // A template without a key is refused, and the message names the missing key.
        mvc.perform(post("/a/sys/msgTemplate/save").session(s).param("tplName", "无键值"))
                .andExpect(jsonPath("$.message", Matchers.containsString("模板键值不能为空")));
        // The names are 模板test6a and 模板test6b. Searching for test6 still counts both, so the name
        // filter matches inside the name and not only at its start.
        mvc.perform(get("/a/sys/msgTemplate/listData").session(s).param("moduleCode", "core").param("tplName", "test6"))
                .andExpect(jsonPath("$.count").value(2));
        String id = jdbc.queryForObject("SELECT id FROM sys_msg_template WHERE tpl_key = 'test6a'", String.class);
        mvc.perform(post("/a/sys/msgTemplate/delete").session(s).param("id", id)).andExpect(jsonPath("$.result").value("true"));
        // After deleting test6a, the same name search without a module filter finds only test6b.
        mvc.perform(get("/a/sys/msgTemplate/listData").session(s).param("tplName", "test6")).andExpect(jsonPath("$.count").value(1));
    }
}
