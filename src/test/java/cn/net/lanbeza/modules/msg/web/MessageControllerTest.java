/*
 * Drives the message controller through sending, saving, listing, viewing, deleting and the chat
 * page, and checks that a realtime send returns quickly. Every message created has a title
 * starting with "test6". cleanUp selects on that prefix to delete the receiver records first and
 * then the messages. It also removes the inserted config row and clears the config cache, so later
 * tests do not read the realtime switch.
 */
package cn.net.lanbeza.modules.msg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.msg.entity.Message;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Messages (/a/msg/message/*).
 */
public class MessageControllerTest extends SignedInTestBase {

    @After
    public void cleanUp() {
        jdbc.update("DELETE FROM msg_message_record WHERE message_id IN (SELECT id FROM msg_message WHERE title LIKE 'test6%')");
        jdbc.update("DELETE FROM msg_message WHERE title LIKE 'test6%'");
        jdbc.update("DELETE FROM sys_config WHERE id = 'test6Realtime'");
        ConfigUtils.clearCache();
    }

    /**
     * Posts one message to user receivers (receiverType 1). The title embeds the status, so "test6
     * 0" and "test6 9" name the two messages that idOf and the queries select.
     */
    private ResultActions save(MockHttpSession s, String status, String type, String codes, String names) throws Exception {
        return mvc.perform(post("/a/msg/message/save").session(s).param("title", "test6 " + status).param("content", "hello")
                .param("type", type).param("receiverType", "1").param("receiverCodes", codes).param("receiverNames", names)
                .param("status", status));
    }

    private String idOf(String title) {
        // queryForObject throws unless exactly one row matches, so titles must be unique while a
        // test runs.
        return jdbc.queryForObject("SELECT id FROM msg_message WHERE title = ?", String.class, title);
    }

    @Test
    public void sendListViewAndDeleteOwnMessage() throws Exception {
        MockHttpSession s = loginSystem();
        // Status 0 is answered with the send-success message, and status 9 with the save-success
        // message. Type "22" is refused with result false.
        save(s, "0", "2", "system,user1", "系统管理员,测试用户").andExpect(jsonPath("$.message").value("发送消息成功！"));
        save(s, "9", "2", "user1", "测试用户").andExpect(jsonPath("$.message").value("保存消息成功！"));
        save(s, "0", "22", "user1", "测试用户").andExpect(jsonPath("$.result").value("false"));

        // The test expects "test6 0" to be listed with the system user as sender even though the
        // title filter is "x".
        mvc.perform(get("/a/msg/message/listData").session(s).param("status", "0").param("title", "x"))
                .andExpect(jsonPath("$.list[?(@.title == 'test6 0')].senderName").value("系统管理员"));
        mvc.perform(get("/a/msg/message/listData").session(s).param("status", "9"))
                .andExpect(jsonPath("$.list[?(@.title == 'test6 9')]").isNotEmpty());

        String id = idOf("test6 0");
        Message m = (Message) mvc.perform(get("/a/msg/message/view").session(s).param("id", id))
                .andExpect(view().name("modules/msg/messageView")).andReturn().getModelAndView().getModel().get("message");
        // Two receivers were given (system and user1), so the view shows two records, both still
        // waiting to be read.
        assertEquals(2, m.getMessageRecordList().size());
        assertEquals(2, (int) m.getMsgStatis().getWaitNum());

        // user1 is a receiver, not the sender, so the delete is refused with the own-messages-only
        // message.
        mvc.perform(post("/a/msg/message/delete").session(login("user1", "admin")).param("id", id))
                .andExpect(jsonPath("$.message").value("删除失败，只能删除自己发送的消息！"));
        mvc.perform(post("/a/msg/message/delete").session(s).param("id", id)).andExpect(jsonPath("$.result").value("true"));
        // The sender's delete keeps the row and sets its status to "1".
        assertEquals("1", jdbc.queryForObject("SELECT status FROM msg_message WHERE id = ?", String.class, id));
        mvc.perform(get("/a/msg/message/chat").session(s)).andExpect(view().name("/modules/msg/messageChat"));
    }

    @Test
    public void realtimeSendDoesNotHoldTheRequest() throws Exception {
        // Turns the realtime switch on through a sys_config row. clearCache makes ConfigUtils read
        // the new value on its next lookup.
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('test6Realtime', 'msg.realtime.enabled', 'true')");
        ConfigUtils.clearCache();
        long start = System.currentTimeMillis();
        // A type "3" send with realtime enabled must return in under a second. The receiver column
        // of user1's record holds the no-mobile-number text in place of a number.
        save(loginSystem(), "0", "3", "user1", "测试用户").andExpect(jsonPath("$.result").value("true"));
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals("无手机号码", jdbc.queryForObject("SELECT r.receiver FROM msg_message_record r JOIN msg_message m "
                + "ON m.id = r.message_id WHERE m.title = 'test6 0'", String.class));
    }
}
