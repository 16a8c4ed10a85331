/*
 * Covers the HTTP side of the chat. This includes the initial data (own profile, office tree with
 * users, groups), updating a signature, file upload and its failure cases, paged history, and
 * group members. Tests insert their own offices, employees, users and records with "t10" keys.
 * They undo them in finally blocks or rely on the base cleanUp, which deletes "t10" records and
 * groups.
 */
package cn.net.lanbeza.modules.msgim.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;

import java.io.File;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Chat data over HTTP (/a/layim/*).
 */
public class LayimControllerTest extends MsgimTestBase {

    @Test
    public void initDataListsMeTheOfficeTreeAndMyGroups() throws Exception {
        // t10p is a department under office t10o (parent_codes "0,t10o,"). t10u is a user whose
        // ref_code points to employee t10e in t10p, so initData should nest t10u inside t10p
        // inside t10o.
        jdbc.update("INSERT INTO sys_office (office_code, office_name, parent_code, parent_codes, status) VALUES ('t10o', 't10 office', '0', '0,', '0'), ('t10p', 't10 dept', 't10o', '0,t10o,', '0')");
        jdbc.update("INSERT INTO sys_employee (emp_code, emp_name, office_code, status) VALUES ('t10e', 't10 emp', 't10p', '0')");
        jdbc.update("INSERT INTO sys_user (user_code, login_code, user_name, user_type, ref_code, status) VALUES ('t10u', 't10u', 't10 user', '1', 't10e', '0')");
        jdbc.update("INSERT INTO msg_im_group (group_id, group_name, group_owner, status) VALUES ('t10g', 't10g', 'user1', '0')");
        jdbc.update("INSERT INTO msg_im_group_user (group_id, user_code) VALUES ('t10g', 'system')");
        try {
            // Each top-level friend entry is an office, with its departments under friend and each
            // department's users under list. For example, t10o holds t10p, which holds t10u.
            mvc.perform(get("/a/layim/initData").session(loginSystem()))
                    .andExpect(jsonPath("$.code").value(0))
                    .andExpect(jsonPath("$.data.mine.id").value("system"))
                    .andExpect(jsonPath("$.data.friend[?(@.id == 't10o')].friend[0].groupname").value(Matchers.contains("t10 dept")))
                    .andExpect(jsonPath("$.data.friend[?(@.id == 't10o')].friend[0].list[0].id").value(Matchers.contains("t10u")))
                    .andExpect(jsonPath("$.data.group[?(@.id == 't10g')].groupname").value(Matchers.contains("t10g")));
        } finally {
            // Deleted in reverse order of reference: user, then employee, then offices. The group
            // rows are left to cleanUp.
            jdbc.update("DELETE FROM sys_user WHERE user_code = 't10u'");
            jdbc.update("DELETE FROM sys_employee WHERE emp_code = 't10e'");
            jdbc.update("DELETE FROM sys_office WHERE office_code IN ('t10o', 't10p')");
        }
    }

    @Test
    public void updateUserSignStoresTheSignature() throws Exception {
        // Keeps the current signature so the finally block can restore it even if an assertion
        // fails.
        String old = jdbc.queryForObject("SELECT sign FROM sys_user WHERE user_code = 'user1'", String.class);
        try {
            mvc.perform(post("/a/layim/updateUserSign").param("sign", "t10 sign").session(login("user1", "admin")))
                    .andExpect(jsonPath("$.result").value("true"));
            assertEquals("t10 sign", jdbc.queryForObject("SELECT sign FROM sys_user WHERE user_code = 'user1'", String.class));
        } finally {
            jdbc.update("UPDATE sys_user SET sign = ? WHERE user_code = 'user1'", old);
        }
    }

    @Test
    public void uploadFileWritesUnderUserfiles() throws Exception {
        MockHttpSession session = login("user1", "admin");
        // A successful upload answers code 0, the original file name and a src path for the stored
        // file.
        String body = mvc.perform(fileUpload("/a/layim/uploadFile").file(new MockMultipartFile("file", "t10.txt", "text/plain", "hi".getBytes()))
                .session(session)).andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data.name").value("t10.txt"))
                .andReturn().getResponse().getContentAsString();
        String src = (String) ((Map<?, ?>) JsonMapper.fromJsonString(body, Map.class).get("data")).get("src");
        // Files are stored under a per-user folder below "$msgim".
        assertTrue(src, src.startsWith("/userfiles/$msgim/user1/"));
        // Strips the "/userfiles/" prefix to get the path relative to the userfiles base
        // directory. For example, "/userfiles/$msgim/user1/a.txt" becomes "$msgim/user1/a.txt".
        File file = new File(Global.getUserfilesBaseDir(src.substring("/userfiles/".length())));
        assertEquals("hi", new String(java.nio.file.Files.readAllBytes(file.toPath())));
        // Removes the written file, since the database cleanup does not touch the disk.
        file.delete();
        // An empty file part is refused with code 1 and the upload-failed message.
        mvc.perform(fileUpload("/a/layim/uploadFile").file(new MockMultipartFile("file", "t10.txt", "text/plain", new byte[0]))
                .session(session)).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.msg").value("上传文件失败！"));
        mvc.perform(fileUpload("/a/layim/uploadFile").session(session)).andExpect(jsonPath("$.code").value(1)); // no file part
    }

    @Test
    public void uploadFileRefusesATypeOutsideTheAllowedList() throws Exception {
        // An .html file with a text/html type is refused with the same failure as an empty file.
        mvc.perform(fileUpload("/a/layim/uploadFile").file(new MockMultipartFile("file", "t10.html", "text/html", "hi".getBytes()))
                .session(login("user1", "admin"))).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.msg").value("上传文件失败！"));
    }

    @Test
    public void findRecordListPagesMyHistoryAndNeedsAReceiver() throws Exception {
        // Records use the "t10" id prefix so cleanUp removes them.
        String sql = "INSERT INTO msg_im_record (id, chat_type, sender, receiver, send_date, content) VALUES (?, 'friend', ?, ?, NOW(), ?)";
        // system and t10x exchange t10r1 and t10r2, while t10r3 goes from user1 to t10x. The
        // history between system and t10x therefore counts two records, and user1's message is
        // left out.
        jdbc.update(sql, "t10r1_t10x", "system", "t10x", "a");
        jdbc.update(sql, "t10r2_system", "t10x", "system", "b");
        jdbc.update(sql, "t10r3_t10x", "user1", "t10x", "c");
        MockHttpSession session = loginSystem();
        // pageSize 1 limits the returned list to one record while count still reports both
        // matching records.
        mvc.perform(get("/a/layim/findRecordList").param("receiver", "t10x").param("pageSize", "1").session(session))
                .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.list.length()").value(1));
        // Without a receiver the request fails with the receiver-required message.
        mvc.perform(get("/a/layim/findRecordList").session(session))
                .andExpect(jsonPath("$.result").value("false")).andExpect(jsonPath("$.message").value("接受者不能为空。"));
    }

    @Test
    public void findGroupMemberListsTheOwnerFirstAndAsOwner() throws Exception {
        jdbc.update("INSERT INTO msg_im_group (group_id, group_name, group_owner, status) VALUES ('t10g', 't10g', 'user1', '0')");
        jdbc.update("INSERT INTO msg_im_group_user (group_id, user_code) VALUES ('t10g', 'system')");
        // Two members are listed: the owner user1 first (with no member row), then system from its
        // member row.
        mvc.perform(get("/a/layim/findGroupMember").param("id", "t10g").session(loginSystem()))
                .andExpect(jsonPath("$.data.members").value(2))
                .andExpect(jsonPath("$.data.list[0].id").value("user1"))
                .andExpect(jsonPath("$.data.list[1].id").value("system"))
                .andExpect(jsonPath("$.data.owner.id").value("user1")); // the group owner, not the asking user
    }
}
