package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Employee accounts, back-office users, corporate and second-level admins (issue 4).
 */
public class UserAdminTest extends OrgTestBase {

    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Before
    public void offices() {
        jdbc.update("INSERT INTO sys_company (company_code, company_name, parent_code, parent_codes, status) VALUES ('t4C', 't4公司', '0', '0,', '0')");
        jdbc.update("INSERT INTO sys_office (office_code, office_name, parent_code, parent_codes, status) VALUES ('t4D', 't4部门', '0', '0,', '0')");
        jdbc.update("INSERT INTO sys_post (post_code, post_name, status) VALUES ('t4P', 't4岗位', '0')");
        jdbc.update("INSERT INTO sys_role (role_code, role_name) VALUES ('t4R', 't4角色')");
    }

    @After
    public void cleanUp() {
        for (String t : new String[] {"sys_company WHERE company_code", "sys_office WHERE office_code", "sys_post WHERE post_code",
                "sys_employee WHERE emp_code", "sys_employee_post WHERE emp_code", "sys_user WHERE login_code",
                "sys_user_role WHERE user_code", "sys_user_role WHERE role_code", "sys_user_menu WHERE user_code",
                "sys_user_data_scope WHERE user_code", "sys_role WHERE role_code", "sys_role_menu WHERE role_code"}) {
            jdbc.update("DELETE FROM " + t + " LIKE 't4%'");
        }
        jdbc.update("UPDATE sys_user SET status = '0', mgr_type = '0' WHERE user_code = 'system'");
    }

    /** An employee account t4u in company t4C, office t4D, holding post t4P. */
    private void empUser() throws Exception {
        ok("/a/sys/empUser/save", "isNewRecord", "true", "op", "add", "loginInfo.loginCode", "t4u", "loginInfo.userName", "t4王",
                "company.companyCode", "t4C", "office.officeCode", "t4D", "postList[0].postCode", "t4P");
    }

    /** Role t4R with the given menus (their permissions) held by the user. */
    private void grant(String userCode, String... menuCodes) {
        for (String m : menuCodes) {
            jdbc.update("INSERT INTO sys_role_menu (role_code, menu_code) VALUES ('t4R', ?)", m);
        }
        jdbc.update("INSERT INTO sys_user_role (user_code, role_code) VALUES (?, 't4R')", userCode);
    }

    @Test
    public void employeeAccountsAreAddedAuthorizedAndGivenMenus() throws Exception {
        mvc.perform(get("/a/sys/empUser/index").session(s)).andExpect(view().name("modules/sys/empUserIndex"));
        mvc.perform(get("/a/sys/empUser/list").session(s)).andExpect(model().attributeExists("allPosts"));
        empUser();
        send("/a/sys/empUser/save", "isNewRecord", "true", "op", "add", "loginInfo.loginCode", "", "loginInfo.userName", "t4空")
                .andExpect(jsonPath("$.message").value("loginCode: 登录账号不能为空"));
        mvc.perform(get("/a/sys/empUser/listData").session(s).param("company.companyCode", "t4C"))
                .andExpect(jsonPath("$.list[0].loginInfo.userCode").value("t4u")).andExpect(jsonPath("$.list[0].empName").value("t4王"));
        mvc.perform(get("/a/sys/post/containsUserPost").session(s).param("userCode", "t4u").param("postCode", "t4P"))
                .andExpect(content().string("true"));
        mvc.perform(get("/a/sys/empUser/form").session(s).param("userCode", "t4u").param("op", "authorize"))
                .andExpect(model().attribute("employee", Matchers.hasProperty("postList", Matchers.hasSize(1))));
        ok("/a/sys/empUser/save", "userCode", "t4u", "op", "authorize", "loginInfo.roleList[0].roleCode", "t4R",
                "loginInfo.userDataScopeListJson", "[{\"ctrlType\":\"SYS_COMPANY\",\"ctrlData\":\"t4C\"}]");
        assertEquals("t4R", one("SELECT role_code FROM sys_user_role WHERE user_code = 't4u'"));
        assertEquals("t4C", one("SELECT ctrl_data FROM sys_user_data_scope WHERE user_code = 't4u'"));
        mvc.perform(get("/a/sys/empUser/formV2").session(s).param("userCode", "t4u").param("op", "authorize"))
                .andExpect(model().attribute("isDataScopeAll", false)).andExpect(model().attribute("userRoleList", Matchers.hasSize(1)));
        mvc.perform(get("/a/sys/empUser/formUserMenu").session(s).param("userCode", "t4u")).andExpect(model().attributeExists("menuMap", "menuKeys"));
        ok("/a/sys/empUser/saveUserMenu", "userCode", "t4u", "loginInfo.menuList[0].menuCode", "sys_user");
        assertEquals("sys_user", one("SELECT menu_code FROM sys_user_menu WHERE user_code = 't4u'"));
    }

    @Test
    public void employeeAccountsAreDisabledActivatedAndDeletedButNotByThemselves() throws Exception {
        empUser();
        ok("/a/sys/empUser/disable", "userCode", "t4u");
        assertEquals("22", one("SELECT CONCAT(e.status, u.status) FROM sys_employee e JOIN sys_user u ON u.ref_code = e.emp_code WHERE u.user_code = 't4u'"));
        ok("/a/sys/empUser/activate", "userCode", "t4u");
        grant("t4u", "sys_user_b1");
        s = login("t4u", "123456");
        send("/a/sys/empUser/delete", "userCode", "t4u").andExpect(jsonPath("$.result").value("false"));
        s = loginSystem();
        ok("/a/sys/empUser/delete", "userCode", "t4u");
        assertEquals("11", one("SELECT CONCAT(e.status, u.status) FROM sys_employee e JOIN sys_user u ON u.ref_code = e.emp_code WHERE u.user_code = 't4u'"));
    }

    @Test
    public void employeeAccountImportFillsTheNameAndCountsEveryFailure() throws Exception {
        empUser();
        upload("/a/sys/empUser/import", new String[] {"t4i1", "t4导入", "", "", "", "t4D", "", "t4公司"},
                new String[] {"t4u", "t4重复", "", "", "", "t4D"}, new String[] {"t4i3", "t4无部门", "", "", "", "t4X"},
                new String[] {"user1", "t4账号已有", "", "", "", "t4D"})
                .andExpect(flash().attribute("message", Matchers.startsWith("已成功导入 1 条用户，失败 3 条用户")));
        assertEquals("t4导入 t4C", one("SELECT CONCAT(emp_name, ' ', IFNULL(emp_name_en, ''), company_code) FROM sys_employee WHERE emp_code = 't4i1'"));
    }

    @Test
    public void usersAreAddedEditedAuthorizedAndTheirAccountsManaged() throws Exception {
        mvc.perform(get("/a/sys/user/list").session(s).param("userType", "0")).andExpect(view().name("modules/sys/userListByUserType"));
        ok("/a/sys/user/save", "isNewRecord", "true", "op", "add", "userCode", "", "loginCode", "t4a", "userName", "t4甲", "userType", "1");
        ok("/a/sys/user/save", "isNewRecord", "true", "op", "add", "userCode", "", "loginCode", "t4b", "userName", "t4乙", "userType", "0");
        send("/a/sys/user/save", "isNewRecord", "true", "op", "add", "loginCode", "t4c", "userName", "")
                .andExpect(jsonPath("$.message").value("userName: 用户昵称不能为空"));
        mvc.perform(get("/a/sys/user/listData").session(s).param("loginCode", "t4")).andExpect(jsonPath("$.count").value(1));
        ok("/a/sys/user/save", "op", "edit", "userCode", "t4a", "loginCode", "t4a", "userName", "t4甲二", "mobile", "139");
        assertEquals("t4甲二139", one("SELECT CONCAT(user_name, mobile) FROM sys_user WHERE user_code = 't4a'"));
        mvc.perform(get("/a/sys/user/form").session(s).param("userCode", "t4a").param("op", "authorize")).andExpect(model().attributeExists("allRoles", "allCompanys"));
        ok("/a/sys/user/save", "op", "authorize", "userCode", "t4a", "roleList[0].roleCode", "t4R");
        assertEquals("t4R", one("SELECT role_code FROM sys_user_role WHERE user_code = 't4a'"));
        String[] states = {"disable", "2", "activate", "0", "freeze", "3", "unfreeze", "0", "resetpwd", "0"};
        for (int i = 0; i < states.length; i += 2) {
            ok("/a/sys/user/" + states[i], "userCode", "t4a");
            assertEquals(states[i], states[i + 1], one("SELECT status FROM sys_user WHERE user_code = 't4a'"));
        }
        mvc.perform(get("/a/sys/user/checkUserCode").session(s).param("oldUserCode", "").param("userCode", "t4a")).andExpect(content().string("false"));
        // a new user posted without op saves nothing and still answers
        ok("/a/sys/user/save", "isNewRecord", "true", "loginCode", "t4d", "userName", "t4丁");
    }

    @Test
    public void roleAuthShowsTheRoleUsersAndSavesThem() throws Exception {
        ok("/a/sys/user/saveRoleAuth", "roleCode", "t4R", "userCodes", "user1");
        mvc.perform(get("/a/sys/user/roleAuth").session(s).param("roleCode", "t4R"))
                .andExpect(model().attribute("selectData", Matchers.hasKey("user1")))
                .andExpect(model().attribute("role", Matchers.hasProperty("roleName", Matchers.is("t4角色"))));
        mvc.perform(get("/a/sys/user/treeData").session(s).param("roleCode", "t4R").param("isAll", "true")).andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    public void userImportChecksTheLoginCodeAndListsTheImportedUsers() throws Exception {
        mvc.perform(get("/a/sys/user/import/template").session(s)).andExpect(content().contentType(XLSX));
        upload("/a/sys/user/import", new String[] {"", "t4i1", "t4导入"}, new String[] {"", "user1", "t4重复"}, new String[] {"user1", "t4i3", "t4编码重复"})
                .andExpect(flash().attribute("message", Matchers.startsWith("已成功导入 1 条用户，失败 2 条用户")));
        mvc.perform(get("/a/sys/user/listData").session(s).param("loginCode", "t4i1")).andExpect(jsonPath("$.count").value(1));
        mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/a/sys/user/export").session(s)
                .param("loginCode", "t4i1")).andExpect(content().contentType(XLSX));
    }

    @Test
    public void myProfileAndPasswordAreChanged() throws Exception {
        ok("/a/sys/user/save", "isNewRecord", "true", "op", "add", "loginCode", "t4a", "userName", "t4甲", "userType", "1");
        s = login("t4a", "123456");
        mvc.perform(get("/a/sys/user/info").session(s).param("qtype", "0").param("userName", "t4新").param("sign", "t4签名"))
                .andExpect(model().attribute("message", "用户信息保存成功"));
        mvc.perform(get("/a/sys/user/info").session(s).param("qtype", "2").param("oldPassword", "bad").param("newPassword", "x"))
                .andExpect(model().attribute("message", "旧密码错误，请重新输入"));
        mvc.perform(get("/a/sys/user/info").session(s).param("qtype", "2").param("oldPassword", "123456")
                .param("newPassword", "T4pass!x").param("confirmNewPassword", "T4pass!x")).andExpect(model().attribute("message", "修改密码成功"));
        mvc.perform(get("/a/sys/user/info").session(s).param("qtype", "3").param("pwdQuestion", "q").param("pwdQuestionAnswer", "a")
                .param("pwdQuestionAnswer2", "").param("pwdQuestionAnswer3", ""))
                .andExpect(model().attribute("message", "密保问题修改成功"));
        assertEquals("t4新t4签名q", one("SELECT CONCAT(user_name, sign, pwd_question) FROM sys_user WHERE user_code = 't4a'"));
        mvc.perform(get("/a/sys/user/userSelect").session(s).param("selectData", "t4a")).andExpect(model().attribute("selectData", "t4a"));
        mvc.perform(get("/a/sys/user/treeData").session(s).param("isShowCode", "1").param("isAll", "true")).andExpect(jsonPath("$[?(@.id == 'u_t4a')].name").value("(t4a)t4新"));
    }

    @Test
    public void corpAdminsAreSavedAndRemovedButNotTheSuperAdmin() throws Exception {
        ok("/a/sys/corpAdminUser/save", "isNewRecord", "true", "corpCode", "t4c1", "corpName", "t4甲", "loginCode", "t4ca", "userName", "t4甲管");
        ok("/a/sys/corpAdminUser/save", "isNewRecord", "true", "corpCode", "t4c2", "corpName", "t4乙", "loginCode", "t4cb", "userName", "t4乙管");
        send("/a/sys/corpAdminUser/save", "isNewRecord", "true", "loginCode", "", "userName", "t4丙").andExpect(jsonPath("$.message").value("loginCode: 登录账号不能为空"));
        mvc.perform(get("/a/sys/corpAdminUser/listData").session(s).param("loginCode", "t4c")).andExpect(jsonPath("$.count").value(2));
        ok("/a/sys/corpAdminUser/delete", "userCode", "t4cb");
        assertEquals("1", one("SELECT status FROM sys_user WHERE user_code = 't4cb'"));
        send("/a/sys/corpAdminUser/delete", "userCode", "system").andExpect(jsonPath("$.result").value("false"));
        assertEquals("0", one("SELECT status FROM sys_user WHERE user_code = 'system'"));
    }

    @Test
    public void secAdminsAreAddedAuthorizedManagedAndRemoved() throws Exception {
        ok("/a/sys/secAdminUser/save", "isNewRecord", "true", "op", "add", "loginCode", "t4s", "userName", "t4二级");
        ok("/a/sys/secAdminUser/save", "op", "authorize", "userCode", "t4s", "roleList[0].roleCode", "t4R",
                "userDataScopeListJson", "[{\"ctrlType\":\"SYS_COMPANY\",\"ctrlData\":\"t4C\"}]");
        mvc.perform(get("/a/sys/secAdminUser/listData").session(s).param("loginCode", "t4s")).andExpect(jsonPath("$.list[0].mgrType").value("2"));
        mvc.perform(get("/a/sys/secAdminUser/form").session(s).param("userCode", "t4s").param("op", "authorize"))
                .andExpect(model().attribute("secAdminUser", Matchers.hasProperty("roleList", Matchers.hasSize(1))));
        ok("/a/sys/secAdminUser/disable", "userCode", "t4s");
        assertEquals("2", one("SELECT status FROM sys_user WHERE user_code = 't4s'"));
        ok("/a/sys/secAdminUser/activate", "userCode", "t4s");
        ok("/a/sys/secAdminUser/resetpwd", "userCode", "t4s");
        ok("/a/sys/secAdminUser/delete", "userCode", "t4s");
        assertEquals("00", one("SELECT CONCAT(mgr_type, status) FROM sys_user WHERE user_code = 't4s'"));
    }

    @Test
    public void secAdminLoginCheckNeedsOnlySecAdminRights() throws Exception {
        ok("/a/sys/user/save", "isNewRecord", "true", "op", "add", "loginCode", "t4a", "userName", "t4甲", "userType", "1");
        grant("t4a", "sys_sec_admin_b1");
        s = login("t4a", "123456");
        mvc.perform(get("/a/sys/secAdminUser/checkUserCode").session(s).param("oldUserCode", "").param("userCode", "t4new"))
                .andExpect(content().string("true"));
    }
}
