/*
 * Tests group management through MockMvc with two signed-in users. user1 creates, edits and
 * dissolves groups and manages members. system, who is not the owner, is refused each owner-only
 * action with its own message. Groups named "t10..." and their member rows are removed by the base
 * cleanUp.
 */
package cn.net.lanbeza.modules.msgim.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Chat group management (/a/msgim/msgImGroup/*).
 */
public class MsgImGroupControllerTest extends MsgimTestBase {

    private static final String URL = "/a/msgim/msgImGroup/";

    private List<String> members(String groupId) {
        // Sorted by user code so list comparisons do not depend on insertion order.
        return jdbc.queryForList("SELECT user_code FROM msg_im_group_user WHERE group_id = ? ORDER BY user_code", String.class, groupId);
    }

    @Test
    public void createListEditAndDissolveAGroup() throws Exception {
        MockHttpSession user1 = login("user1", "admin"), system = loginSystem();
        mvc.perform(get(URL + "list").session(user1)).andExpect(view().name("modules/msgim/msgImGroupList"));
        mvc.perform(get(URL + "form").session(user1)).andExpect(view().name("modules/msgim/msgImGroupForm"));
        // The member list includes user1, the owner.
        mvc.perform(post(URL + "save").session(user1).param("groupName", "t10 one").param("groupUserCodes", "system,user1"))
                .andExpect(jsonPath("$.message").value("保存群组成功！"));
        // A second group with no members, so the "t10" list filter below matches two groups.
        mvc.perform(post(URL + "save").session(user1).param("groupName", "t10 two"));
        // Selecting by name and owner gives the id of the single group created above.
        String id = jdbc.queryForObject("SELECT group_id FROM msg_im_group WHERE group_name = 't10 one' AND group_owner = 'user1'", String.class);
        assertEquals(java.util.Arrays.asList("system"), members(id)); // the owner is no member row
        mvc.perform(get(URL + "listData").param("groupName", "t10").session(user1)).andExpect(jsonPath("$.count").value(2));
        // system tries to rename a group it does not own and gets the owner-only message.
        mvc.perform(post(URL + "save").session(system).param("groupId", id).param("groupName", "t10 x"))
                .andExpect(jsonPath("$.message").value("只有群主可以修改群信息！"));
        mvc.perform(post(URL + "save").session(user1).param("groupId", id).param("groupName", "t10 three"))
                .andExpect(jsonPath("$.result").value("true"));
        assertEquals("t10 three", jdbc.queryForObject("SELECT group_name FROM msg_im_group WHERE group_id = ?", String.class, id));
        // system is refused the dissolve as well; only the owner's request removes the group.
        mvc.perform(post(URL + "delete").session(system).param("groupId", id)).andExpect(jsonPath("$.message").value("只有群主才可以解散群！"));
        mvc.perform(post(URL + "delete").session(user1).param("groupId", id)).andExpect(jsonPath("$.message").value("解散群组成功！"));
        assertEquals(0, members(id).size()); // its member rows go with it
        // The group row itself is gone, not just marked.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM msg_im_group WHERE group_id = ?", Integer.class, id));
    }

    @Test
    public void addAndRemoveMembers() throws Exception {
        // The group starts with no member rows.
        jdbc.update("INSERT INTO msg_im_group (group_id, group_name, group_owner, status) VALUES ('t10g', 't10g', 'user1', '0')");
        MockHttpSession user1 = login("user1", "admin");
        mvc.perform(get(URL + "formMember").param("groupId", "t10g").session(user1)).andExpect(view().name("modules/msgim/msgImGroupFormMember"));
        // The list again includes the owner, and the save still succeeds.
        mvc.perform(post(URL + "saveMember").session(user1).param("groupId", "t10g").param("groupUserCodes", "system,user1"))
                .andExpect(jsonPath("$.result").value("true"));
        // Saving a list replaces the members, so only system remains afterwards; the owner is
        // never stored as a member.
        mvc.perform(post(URL + "saveMember").session(user1).param("groupId", "t10g").param("groupUserCodes", "system"));
        assertEquals(java.util.Arrays.asList("system"), members("t10g"));
        mvc.perform(post(URL + "saveMember").session(user1).param("groupUserCodes", "system")) // no group: no member rows
                .andExpect(jsonPath("$.message").value("没有找到该群组！"));
        // Removing a member is owner-only, so system's request is refused.
        mvc.perform(post(URL + "deleteMember").session(loginSystem()).param("groupId", "t10g").param("userCode", "system"))
                .andExpect(jsonPath("$.message").value("只有群主才移出成员！"));
        mvc.perform(post(URL + "deleteMember").session(user1).param("groupId", "t10g").param("userCode", "system"))
                .andExpect(jsonPath("$.message").value("移出成功！"));
        // After user1 removes system, the group has no member rows.
        assertEquals(0, members("t10g").size());
    }
}
