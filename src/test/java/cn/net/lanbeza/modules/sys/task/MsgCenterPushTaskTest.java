/*
 * Tests the message push tasks against a local HTTP server started by MsgCenterStub, which writes
 * the requests it receives to a temp file as lines. Before each test a free port is found, the
 * server and file are created, and the servUrl field of both task beans is pointed at that port.
 * Messages are queued in sys_msg_push through MsgUtils and MsgPushUtils, a task's execute sends
 * them, and the tests check the recorded lines and each row's push_status. Afterwards the server
 * stops, the file is deleted and the test rows are removed.
 */
package cn.net.lanbeza.modules.sys.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.net.lanbeza.modules.sys.entity.content.SmsMsgContent;
import cn.net.lanbeza.modules.sys.utils.MsgPushUtils;
import cn.net.lanbeza.modules.sys.utils.MsgUtils;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;
import cn.net.lanbeza.stubs.MsgCenterStub;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * MsgUtils/MsgPushUtils queue pushes, the scheduled tasks send them to the message
 * center (stand-in started here), merge reminders, fill the pc pool, mark "NONE" receivers.
 */
public class MsgCenterPushTaskTest extends SignedInTestBase {

    @Autowired
    private MsgCenterPushTask pushTask;
    @Autowired
    private MsgCenterMergePushTask mergeTask;

    private HttpServer server;
    private Path file;

    @Before
    public void startStandIn() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. The socket is closed at once so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        file = Files.createTempFile("msgcenter", ".jsonl");
        server = MsgCenterStub.start(port, file, "true");
        for (Object task : new Object[] {pushTask, mergeTask}) {
            // The task beans may be proxies. Unwrapping them sets servUrl on the object whose code
            // actually runs.
            Object target = AopTestUtils.getTargetObject(task);
            ReflectionTestUtils.setField(target, "servUrl", "http://127.0.0.1:" + port);
        }
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop(0);
        Files.deleteIfExists(file);
        // The merged reminder row has its own title and no test6 marker, so it is matched by
        // title.
        jdbc.update("DELETE FROM sys_msg_push WHERE biz_type = 'test6' OR msg_title = '合并消息提醒'");
    }

    private String pushStatus(String bizKey) {
        return jdbc.queryForObject("SELECT push_status FROM sys_msg_push WHERE biz_key = ?", String.class, bizKey);
    }

    /**
     * Returns the recorded request lines that contain the given text, in file order.
     */
    private List<String> lines(String part) throws Exception {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.contains(part)) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void queuedPushesAreSentToTheMessageCenter() throws Exception {
        // The [CODE] prefix supplies the receiver code directly instead of naming a user.
        assertTrue(MsgUtils.push(MsgUtils.TYPE_SMS, "验证码", "您的验证码是 1234", "k1", "test6", "[CODE]13800000001"));
        MsgPushUtils.push("email", "通知", "邮件正文", "k2", "test6", "[CODE]a@example.com");
        MsgPushUtils.push("sms", "通知", "短信正文", "k3", "test6", "user1");   // user1 has no mobile
        MsgPushUtils.push("pc", "通知", "弹窗正文", "k4", "test6", "user1");
        // A user without a mobile gets the receiver code NONE instead of a real number.
        assertEquals("NONE", jdbc.queryForObject("SELECT receive_code FROM sys_msg_push WHERE biz_key = 'k3'", String.class));
        assertNull(jdbc.queryForObject("SELECT receive_user_code FROM sys_msg_push WHERE biz_key = 'k1'", String.class)); // [CODE] names no user

        pushTask.execute();

        List<String> lines = lines("\"bizType\":\"test6\"");
        // Only k1 and k2 reach the server: k3 has no receiver, and the pc message k4 is not sent
        // as a request.
        assertEquals(lines.toString(), 2, lines.size());
        Collections.sort(lines);   // the queue is read in no fixed order within one second
        assertTrue(lines.get(0), lines.get(0).contains("\"receiverCode\":\"13800000001\"") && lines.get(0).contains("您的验证码是 1234"));
        // The email message is recorded with type 4 and its receiver address.
        assertTrue(lines.get(1), lines.get(1).contains("\"type\":\"4\"") && lines.get(1).contains("a@example.com"));
        assertEquals("1", pushStatus("k1"));
        assertEquals("1", pushStatus("k2"));
        // The NONE row ends with status 2, while the pc row still counts as sent with status 1.
        assertEquals("2", pushStatus("k3"));
        assertEquals("1", pushStatus("k4"));
    }

    @Test
    public void mergedPushesGoOutAsOneReminder() throws Exception {
        SmsMsgContent content = new SmsMsgContent();
        content.setTitle("合并");
        content.setContent("单条");
        // Both messages go to the same receiver, so the merge task can combine them.
        MsgPushUtils.push(content, "m1", "test6", "[CODE]13800000002", new Date(), "1");
        MsgPushUtils.push(content, "m2", "test6", "[CODE]13800000002", new Date(), "1");

        mergeTask.execute();

        List<String> lines = lines("13800000002");
        // The two queued messages arrive as one request whose text gives the count 2, and both
        // rows are marked sent.
        assertEquals(lines.toString(), 1, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("您有 2 条新消息"));
        assertEquals("1", pushStatus("m1"));
        assertEquals("1", pushStatus("m2"));
    }
}
