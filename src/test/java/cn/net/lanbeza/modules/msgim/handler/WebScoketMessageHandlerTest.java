/*
 * Tests chat over real WebSocket connections opened by MsgimTestBase: friend and group messages,
 * offline delivery and the unread list, read receipts, status broadcasts, and group create and
 * dissolve notices. Senders write frames built by chat(), and receivers take frames by action with
 * next(). The server stores records after sending, so database checks go through records(), which
 * polls. All cids, ids and group names start with "t10", so the base cleanUp removes what these
 * tests leave.
 */
package cn.net.lanbeza.modules.msgim.handler;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.net.lanbeza.modules.msgim.web.MsgimTestBase;

import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Chat over the WebSocket (friend, offline, group, status, group frames).
 */
public class WebScoketMessageHandlerTest extends MsgimTestBase {

    /** Records are stored after the frame is sent: waits up to 5s until n test records match. */
    private int records(String where, int n) throws Exception {
        int count = 0;
        // The loop condition re-reads the count and stops once it reaches n. After 50 tries 100 ms
        // apart, it returns the last count even if that is below n, so callers that assert on the
        // result fail; for example, 0 after 5 s fails an expected 1.
        for (int i = 0; i < 50 && (count = jdbc.queryForObject("SELECT COUNT(*) FROM msg_im_record WHERE id LIKE 't10%' AND " + where, Integer.class)) < n; i++) {
            Thread.sleep(100);
        }
        return count;
    }

    @Test
    public void friendMessageArrivesIsStoredAndTheReceiptMarksItRead() throws Exception {
        Client user1 = connect("user1"), system = connect("system");
        try {
            user1.send("not json"); // a bad frame is ignored, the session stays open
            user1.send(chat("friend", "t10a", "system", "hello"));
            // Content in the img[...] form is stored with msg_type image, as the record check
            // below expects.
            user1.send(chat("friend", "t10b", "system", "img[/userfiles/x.png]"));
            // next() skips frames with other actions, so the two sendMessage frames are taken in
            // the order they were sent.
            Map<?, ?> f = system.next("sendMessage");
            assertEquals("hello", f.get("content"));
            // mine.id is the sender's user code, while the avatar is the "a.png" that chat() put
            // in user1's frame.
            assertEquals("user1", ((Map<?, ?>) f.get("mine")).get("id"));
            assertEquals("a.png", ((Map<?, ?>) f.get("mine")).get("avatar"));
            assertEquals("img[/userfiles/x.png]", system.next("sendMessage").get("content"));
            // receive_date is still null because system has sent no receipt for t10b.
            assertEquals(1, records("id = 't10b_system' AND msg_type = 'image' AND receive_date IS NULL", 1));
            system.send("{\"action\":\"receiveMessage\",\"cid\":\"t10a\"}"); // record id is cid_<receiver>
            // The receipt for t10a sets receive_date on the record t10a_system.
            assertEquals(1, records("id = 't10a_system' AND receive_date IS NOT NULL", 1));
        } finally {
            user1.close();
            system.close();
        }
    }

    @Test
    public void messageToAnOfflineUserIsListedUnreadUntilRead() throws Exception {
        Client user1 = connect("user1");
        // system has no socket open, so these two messages are only stored.
        user1.send(chat("friend", "t10c", "system", "one"));
        user1.send(chat("friend", "t10d", "system", "two"));
        user1.close();
        // Waits for both records before reading the unread list; the returned count is not
        // asserted.
        records("1=1", 2);
        MockHttpSession session = loginSystem();
        // The unread list for system shows both messages, with user1's display name as the sender.
        mvc.perform(get("/a/layim/findUnReadList").session(session))
                .andExpect(jsonPath("$[?(@.id == 't10c_system')].content").value(Matchers.contains("one")))
                .andExpect(jsonPath("$[?(@.id == 't10d_system')].senderName").value(Matchers.contains("测试用户")));
        Client system = connect("system");
        system.send("{\"action\":\"receiveMessage\",\"cid\":\"t10c\"}");
        system.send("{\"action\":\"receiveMessage\",\"cid\":\"t10d\"}");
        // Waits until both receipts are stored before checking that the unread list is empty.
        records("receive_date IS NOT NULL", 2);
        system.close();
        mvc.perform(get("/a/layim/findUnReadList").session(session))
                .andExpect(jsonPath("$[?(@.id =~ /t10.*/)]").isEmpty());
    }

    @Test
    public void groupMessageReachesTheMembersAndIsStored() throws Exception {
        // t10g is owned by user1 and has system as a member row. t10h is owned by user1 but has no
        // member rows, so system does not belong to it.
        jdbc.update("INSERT INTO msg_im_group (group_id, group_name, group_owner, status) VALUES ('t10g', 't10g', 'user1', '0')");
        jdbc.update("INSERT INTO msg_im_group_user (group_id, user_code) VALUES ('t10g', 'system')");
        jdbc.update("INSERT INTO msg_im_group (group_id, group_name, group_owner, status) VALUES ('t10h', 't10h', 'user1', '0')");
        Client user1 = connect("user1"), system = connect("system");
        try {
            // system is not in t10h, so this frame is dropped and stores nothing. That is why
            // exactly two records are expected below, both for t10e.
            system.send(chat("group", "t10h1", "t10h", "not a member: dropped"));
            system.send(chat("group", "t10e", "t10g", "hi all"));
            // user1 owns t10g without a member row and still receives the message.
            Map<?, ?> f = user1.next("sendMessage");
            assertEquals("hi all", f.get("content"));
            assertEquals("t10g", ((Map<?, ?>) f.get("group")).get("id"));
            assertEquals(2, records("1=1", 2));
            // A group send stores a record keyed cid_group, already marked read, and a record
            // keyed cid_user for each other recipient, left unread.
            assertEquals(2, records("(id = 't10e_t10g' AND receive_date IS NOT NULL OR id = 't10e_user1' AND receive_date IS NULL)", 2));
        } finally {
            user1.close();
            system.close();
        }
    }

    @Test
    public void statusIsBroadcastAndTheOnlineListFollowsIt() throws Exception {
        Client user1 = connect("user1"), system = connect("system");
        MockHttpSession session = login("user1", "admin");
        try {
            // connected without setting a status counts as online
            mvc.perform(get("/a/layim/findOnlineList").session(session)).andExpect(jsonPath("$").value(Matchers.hasItems("user1", "system")));
            // Setting "hide" answers with a success message naming the status.
            mvc.perform(post("/a/layim/setOnlineStatus").param("status", "hide").session(session))
                    .andExpect(jsonPath("$.message").value("设置hide成功"));
            // system receives a setFriendStatus frame reporting user1 as offline, since hidden
            // shows as offline to others.
            Map<?, ?> f = system.next("setFriendStatus");
            assertEquals("offline", f.get("content"));
            assertEquals("user1", ((Map<?, ?>) f.get("to")).get("id"));
            mvc.perform(get("/a/layim/getFriendStatus").param("userCode", "user1").session(session)).andExpect(content().string("offline"));
            // The online list stops showing user1 while hidden, although the socket is still open.
            mvc.perform(get("/a/layim/findOnlineList").session(session)).andExpect(jsonPath("$").value(Matchers.not(Matchers.hasItem("user1"))));
        } finally {
            // Puts user1 back online even when an assertion failed, so later tests do not start
            // with user1 hidden.
            mvc.perform(post("/a/layim/setOnlineStatus").param("status", "online").session(session));
            user1.close();
            system.close();
        }
    }

    @Test
    public void groupCreateAndDissolveAreSentWithTheGroupKey() throws Exception {
        Client user1 = connect("user1"), system = connect("system");
        MockHttpSession session = login("user1", "admin");
        try {
            // user1 creates the group with system as the only listed member; the new group id is
            // then read back by name.
            mvc.perform(post("/a/msgim/msgImGroup/save").session(session).param("groupName", "t10 new").param("groupUserCodes", "system"));
            String groupId = jdbc.queryForObject("SELECT group_id FROM msg_im_group WHERE group_name = 't10 new'", String.class);
            // The addGroup frame to the member carries the generated group id.
            assertEquals(groupId, ((Map<?, ?>) system.next("addGroup").get("group")).get("id"));
            mvc.perform(post("/a/msgim/msgImGroup/delete").session(session).param("groupId", groupId));
            assertEquals(groupId, ((Map<?, ?>) system.next("deleteGroup").get("group")).get("id"));
            assertEquals(groupId, ((Map<?, ?>) user1.next("deleteGroup").get("group")).get("id")); // the owner too
        } finally {
            user1.close();
            system.close();
        }
    }
}
