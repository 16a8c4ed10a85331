/*
 * Gives chat tests a real server on a random port next to MockMvc, so WebSocket connections can be
 * opened. connect() signs a user in over HTTP with TestRestTemplate and copies the session cookie
 * into the handshake headers. It returns a Client whose handler queues every received frame parsed
 * as a Map. Tests send frames built by chat() and take them with next(). cleanUp deletes "t10"
 * groups and records after each test, so subclasses use that prefix.
 */
package cn.net.lanbeza.modules.msgim.web;

import static org.junit.Assert.fail;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Chat tests: MockMvc for the HTTP jobs, a real server and WebSocket clients signed in over HTTP for the socket jobs.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class MsgimTestBase extends SignedInTestBase {

    @LocalServerPort
    protected int port;
    /**
     * Bound to the random port, so relative URLs such as "/a/login" reach the running server.
     */
    @Autowired
    protected TestRestTemplate rest;

    /** Deleted after each test: groups and records whose key starts with "t10". */
    @After
    public void cleanUp() throws Exception {
        // Member rows are deleted first because they are found through the group names.
        jdbc.update("DELETE FROM msg_im_group_user WHERE group_id IN (SELECT group_id FROM msg_im_group WHERE group_name LIKE 't10%')");
        jdbc.update("DELETE FROM msg_im_group WHERE group_name LIKE 't10%'");
        jdbc.update("DELETE FROM msg_im_record WHERE id LIKE 't10%'");
    }

    /** A signed-in chat socket of one user; frames it receives are queued. */
    public class Client extends TextWebSocketHandler {
        /**
         * Filled by handleTextMessage as frames arrive and drained by next() on the test thread;
         * the blocking queue lets next() wait for a frame.
         */
        final BlockingQueue<Map<?, ?>> frames = new LinkedBlockingQueue<Map<?, ?>>();
        /**
         * Set by connect() once the handshake completes; send() and close() need it.
         */
        WebSocketSession session;

        @Override
        protected void handleTextMessage(WebSocketSession session, TextMessage message) {
            // Each payload is parsed as JSON and queued whatever its action.
            frames.add(JsonMapper.fromJsonString(message.getPayload(), Map.class));
        }

        public void send(String json) throws Exception {
            session.sendMessage(new TextMessage(json));
        }

        /** Waits for the next frame with this action (others are skipped). */
        public Map<?, ?> next(String action) throws Exception {
            // Each poll waits up to 10 s. Frames with other actions are discarded, so a later
            // next() for that action will not see them. The loop ends when no frame arrives within
            // 10 s.
            for (Map<?, ?> f; (f = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (action.equals(f.get("action"))) {
                    return f;
                }
            }
            // fail throws an AssertionError, so the null return is never reached.
            fail("no " + action + " frame");
            return null;
        }

        public void close() throws Exception {
            session.close();
            // The pause gives the server time to handle the close before the test goes on.
            Thread.sleep(300);
        }
    }

    /** Signs in over HTTP and opens the raw SockJS WebSocket path with that session's cookie. */
    protected Client connect(String loginCode) throws Exception {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        form.add("username", loginCode);
        form.add("password", "admin");
        // The first Set-Cookie header of the login response carries the session. If no header is
        // set, cookie is null and the split below throws.
        String cookie = rest.postForEntity("/a/login", form, String.class).getHeaders().getFirst(HttpHeaders.SET_COOKIE);
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        // Keeps only the name=value part, dropping attributes such as Path.
        headers.add(HttpHeaders.COOKIE, cookie.split(";")[0]);
        // The Origin header names the same host and port as the server.
        headers.add(HttpHeaders.ORIGIN, "http://localhost:" + port);
        Client client = new Client();
        // Opens the raw WebSocket transport of the "/websocket" SockJS endpoint and waits up to 10
        // s for the handshake.
        client.session = new StandardWebSocketClient().doHandshake(client, headers,
                URI.create("ws://localhost:" + port + "/websocket/websocket")).get(10, TimeUnit.SECONDS);
        return client;
    }

    /**
     * Builds the frame by concatenation without escaping, so the arguments must not contain quotes
     * or backslashes. to.id is the receiving user code or group id, and mine carries the avatar
     * "a.png" that the friend test checks.
     */
    public static String chat(String type, String cid, String to, String content) {
        return "{\"action\":\"sendMessage\",\"type\":\"" + type + "\",\"cid\":\"" + cid + "\",\"content\":\"" + content
                + "\",\"mine\":{\"avatar\":\"a.png\",\"skin\":1},\"to\":{\"id\":\"" + to + "\",\"name\":\"x\"}}";
    }
}
