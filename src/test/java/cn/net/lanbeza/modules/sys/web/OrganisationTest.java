/*
 * Exercises the organisation screens: companies, areas, posts, employees, employee accounts,
 * users, and corporate and second-level admins. Each test starts from seeded rows: company t4C
 * with child t4C1, office t4D, post t4P and role t4R. It also starts signed in as system in the
 * shared session s, which every request helper uses until a test replaces it by signing in as
 * someone else. Helpers send parameters as alternating name/value pairs, build Excel uploads, and
 * repair a tree before deleting its root. After each test every touched table loses its rows whose
 * key starts with t4, the config and user caches are cleared, and the system user is reset.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Organisation screens: companies, areas, posts, employees, employee accounts, users, corporate and
 * second-level admins. Signed in as system; every row the tests make has a code starting with t4.
 */
public class OrganisationTest extends SignedInTestBase {

    /**
     * Content type expected from the import template and export downloads.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Read by call on every request, so reassigning it makes later requests in the same test act
     * as that user.
     */
    private MockHttpSession s;

    @Before
    public void setUp() throws Exception {
        // t4C is a root with hasnext "1". t4C1 hangs under it with ancestor path "0,t4C,", which
        // the employee tests use for a company and its subsidiary.
        jdbc.update("INSERT INTO sys_company (company_code, company_name, parent_code, parent_codes, hasnext, status) VALUES "
                + "('t4C', 't4公司', '0', '0,', '1', '0'), ('t4C1', 't4子公司', 't4C', '0,t4C,', '0', '0')");
        jdbc.update("INSERT INTO sys_office (office_code, office_name, parent_code, parent_codes, status) VALUES ('t4D', 't4部门', '0', '0,', '0')");
        jdbc.update("INSERT INTO sys_post (post_code, post_name, status) VALUES ('t4P', 't4岗位', '0')");
        jdbc.update("INSERT INTO sys_role (role_code, role_name) VALUES ('t4R', 't4角色')");
        s = loginSystem();
    }

    @After
    public void cleanUp() {
        for (String t : new String[] {"sys_company WHERE company_code", "sys_company_office WHERE company_code", "sys_area WHERE area_code",
                "sys_office WHERE office_code", "sys_post WHERE post_name", "sys_employee WHERE emp_code", "sys_employee_post WHERE emp_code",
                "sys_user WHERE login_code", "sys_user_role WHERE user_code", "sys_user_role WHERE role_code", "sys_user_menu WHERE user_code",
                "sys_user_data_scope WHERE user_code", "sys_user_data_scope WHERE ctrl_data", "sys_role_data_scope WHERE ctrl_data",
                "sys_role WHERE role_code", "sys_role_menu WHERE role_code", "sys_config WHERE id"}) {
            jdbc.update("DELETE FROM " + t + " LIKE 't4%'");
        }
        // Cleared because one test inserts a sys_config row that would otherwise stay in effect
        // from the cache.
        ConfigUtils.clearCache();
        // Puts the system account back to status "0" and mgr_type "0", then empties the user cache
        // so the next sign-in reads the database values.
        jdbc.update("UPDATE sys_user SET status = '0', mgr_type = '0' WHERE user_code = 'system'");
        CacheUtils.removeAll(CacheUtils.USER_CACHE);
    }

    /**
     * Named send because get is defined below for GET requests, and neither builder is statically
     * imported here.
     */
    private ResultActions send(String url, String... nameValues) throws Exception {
        return call(post(url), nameValues);
    }

    private ResultActions get(String url, String... nameValues) throws Exception {
        return call(MockMvcRequestBuilders.get(url), nameValues);
    }

    /**
     * nameValues must hold pairs. An odd count throws ArrayIndexOutOfBoundsException on the
     * missing value. The session is attached last, taken from s as it is at call time.
     */
    private ResultActions call(MockHttpServletRequestBuilder b, String... nameValues) throws Exception {
        for (int i = 0; i < nameValues.length; i += 2) {
            b.param(nameValues[i], nameValues[i + 1]);
        }
        return mvc.perform(b.session(s));
    }

    /**
     * Fails the test unless the JSON answer's result is "true".
     */
    private void ok(String url, String... nameValues) throws Exception {
        send(url, nameValues).andExpect(jsonPath("$.result").value("true"));
    }

    /**
     * Every value comes back as a String, so counts are compared as text, for example "2".
     */
    private String one(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    /**
     * Builds a one-sheet workbook in memory. Row i of the input becomes sheet row i + 2 with every
     * cell written as text, so the first data row is the third row of the sheet.
     */
    private ResultActions upload(String url, String[]... rows) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i + 2); // after the title and header rows
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        // The workbook bytes are sent as the multipart part named file, in the session s.
        return mvc.perform(MockMvcRequestBuilders.fileUpload(url)
                .file(new MockMultipartFile("file", "t.xlsx", null, out.toByteArray())).session(s));
    }

    /**
     * Uses the code as both viewCode and companyName. Any extra pairs are appended after these, so
     * a test can add sorts or an office.
     */
    private void company(String parent, String code, String... more) throws Exception {
        String[] p = {"isNewRecord", "true", "parent.companyCode", parent, "viewCode", code, "companyName", code};
        ok("/a/sys/company/save", ArrayUtils.addAll(p, more));
    }

    /**
     * Relies on one naming pattern: table sys_<module>, key column <module>_code and request
     * parameter <module>Code. It breaks the child's path, expects dataFix to rebuild "0,<root>,",
     * then deletes the root and expects two t4 rows of that table with status "1", the root and
     * the child. For companies the seeded t4C and t4C1 keep status "0", so they do not change that
     * count.
     */
    private void repairAndDeleteTree(String module, String root, String child) throws Exception {
        String table = "sys_" + module, key = module + "_code";
        jdbc.update("UPDATE " + table + " SET parent_codes = 'x' WHERE " + key + " = ?", child);
        ok("/a/sys/" + module + "/dataFix");
        assertEquals("0," + root + ",", one("SELECT parent_codes FROM " + table + " WHERE " + key + " = ?", child));
        ok("/a/sys/" + module + "/delete", module + "Code", root);
        assertEquals("2", one("SELECT COUNT(*) FROM " + table + " WHERE " + key + " LIKE 't4%' AND status = '1'"));
    }

    @Test
    public void companiesAreAddedEditedDisabledEnabledRepairedAndDeleted() throws Exception {
        company("0", "t4HQ");
        // The office codes are sent as one comma-joined string, and the form below is expected to
        // return it unchanged as "t4D1,t4D2".
        company("t4HQ", "t4BJ", "office.officeCode", "t4D1,t4D2");
        // A second root reusing viewCode t4HQ is refused with the duplicate code message.
        send("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "0", "viewCode", "t4HQ", "companyName", "t4dup")
                .andExpect(jsonPath("$.result").value("false")).andExpect(jsonPath("$.message").value("编码已存在"));
        get("/a/sys/company/form", "companyCode", "t4BJ")
                .andExpect(model().attribute("company", Matchers.hasProperty("office", Matchers.hasProperty("officeCode", Matchers.is("t4D1,t4D2")))));
        ok("/a/sys/company/save", "companyCode", "t4BJ", "parent.companyCode", "t4HQ", "companyName", "t4北京");
        // Plain disable is refused for t4HQ, which has the child t4BJ. disableByGroup then
        // disables both, giving two t4 rows with status "2".
        send("/a/sys/company/disable", "companyCode", "t4HQ").andExpect(jsonPath("$.result").value("false"));
        ok("/a/sys/company/disableByGroup", "companyCode", "t4HQ");
        assertEquals("2", one("SELECT COUNT(*) FROM sys_company WHERE company_code LIKE 't4%' AND status = '2'"));
        ok("/a/sys/company/enable", "companyCode", "t4BJ");
        ok("/a/sys/company/enableByGroup", "companyCode", "t4HQ");
        // Name and status read together: the renamed 't4北京' with status "0" means the edit and the
        // enable both held. The tree that follows must show t4BJ under t4HQ.
        assertEquals("t4北京0", one("SELECT CONCAT(company_name, status) FROM sys_company WHERE company_code = 't4BJ'"));
        get("/a/sys/company/treeData", "isAll", "true").andExpect(jsonPath("$[?(@.id == 't4BJ')].pId").value("t4HQ"));
        repairAndDeleteTree("company", "t4HQ", "t4BJ");
    }

    @Test
    public void newChildCompanySortsFollowsLastSiblingWhateverElseIsBound() throws Exception {
        company("0", "t4HQ");
        // The siblings get sorts 30 and 60. The form for a new child under t4HQ must then propose
        // 60 + 30 = 90, even with companyName t4A bound, which matches an existing sibling.
        company("t4HQ", "t4A", "sorts", "30");
        company("t4HQ", "t4B", "sorts", "60");
        get("/a/sys/company/form", "parent.companyCode", "t4HQ", "companyName", "t4A")
                .andExpect(model().attribute("company", Matchers.hasProperty("sorts", Matchers.is(90))));
    }

    @Test
    public void areasAreSavedListedAsTreeRepairedAndDeleted() throws Exception {
        // t4A1 is a root area (parent "0") and t4A2 is its child. The form for a new child of t4A1
        // must load the parent's name, and the tree must show t4A2 under t4A1.
        ok("/a/sys/area/save", "isNewRecord", "true", "parentCode", "0", "areaCode", "t4A1", "areaName", "t4省");
        ok("/a/sys/area/save", "isNewRecord", "true", "parentCode", "t4A1", "areaCode", "t4A2", "areaName", "t4市");
        get("/a/sys/area/form", "parentCode", "t4A1")
                .andExpect(model().attribute("area", Matchers.hasProperty("parent", Matchers.hasProperty("areaName", Matchers.is("t4省")))));
        get("/a/sys/area/treeData", "areaCode", "t4A1").andExpect(jsonPath("$[?(@.id == 't4A2')].pId").value("t4A1"));
        repairAndDeleteTree("area", "t4A1", "t4A2");
    }

    @Test
    public void postsRefuseADuplicateNameAndAreDisabledAndEnabled() throws Exception {
        // An empty oldName marks a new post, so the second save with the same name is refused.
        // checkName answers "true" when the name equals oldName, that is, when the name is kept
        // unchanged.
        ok("/a/sys/post/save", "isNewRecord", "true", "oldName", "", "postName", "t4开发");
        send("/a/sys/post/save", "isNewRecord", "true", "oldName", "", "postName", "t4开发")
                .andExpect(jsonPath("$.message").value("保存岗位't4开发'失败, 岗位名已存在"));
        get("/a/sys/post/checkName", "oldName", "t4开发", "postName", "t4开发").andExpect(content().string("true"));
        String code = one("SELECT post_code FROM sys_post WHERE post_name = 't4开发'");
        ok("/a/sys/post/disable", "postCode", code);
        assertEquals("2", one("SELECT status FROM sys_post WHERE post_code = ?", code));
        ok("/a/sys/post/enable", "postCode", code);
        get("/a/sys/post/listData", "postName", "t4开发").andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].status").value("0"));
    }

    @Test
    public void employeesAreSavedFilteredCheckedLeftAndDeleted() throws Exception {
        // isLoginUser "1" also creates an account. The next line expects a sys_user row with code
        // t4E1 whose ref_code points back to employee t4E1.
        ok("/a/sys/employee/save", "isNewRecord", "true", "empNo", "t4E1", "empName", "t4张", "company.companyCode", "t4C1",
                "office.officeCode", "t4D", "isLoginUser", "1");
        ok("/a/sys/employee/save", "isNewRecord", "true", "empNo", "t4E2", "empName", "t4李", "company.companyCode", "t4C");
        // Listing by company t4C must count both employees: t4E2 is in t4C and t4E1 in its child
        // t4C1. Listing by office t4D must show t4E1's company name t4子公司.
        assertEquals("t4E1", one("SELECT ref_code FROM sys_user WHERE user_code = 't4E1'"));
        get("/a/sys/employee/listData", "company.companyCode", "t4C").andExpect(jsonPath("$.count").value(2));
        get("/a/sys/employee/listData", "office.officeCode", "t4D").andExpect(jsonPath("$.list[0].company.companyName").value("t4子公司"));
        get("/a/sys/employee/checkEmpCode", "oldEmpCode", "", "empCode", "t4E1").andExpect(content().string("false"));
        // Leaving sets both the employee and its account to status "2", read together as "22".
        ok("/a/sys/employee/leave", "empCode", "t4E1");
        assertEquals("22", one("SELECT CONCAT(e.status, u.status) FROM sys_employee e, sys_user u WHERE e.emp_code = 't4E1' AND u.user_code = 't4E1'"));
        // Delete keeps the employee row and sets status "1".
        ok("/a/sys/employee/delete", "empCode", "t4E2");
        assertEquals("1", one("SELECT status FROM sys_employee WHERE emp_code = 't4E2'"));
        get("/a/sys/employee/employeeSelect", "selectData", "t4E1").andExpect(model().attribute("selectData", "t4E1"));
    }

    @Test
    public void employeeExcelImportInsertsNewRowsAndRefusesATakenCodeOrNumber() throws Exception {
        get("/a/sys/employee/import/template").andExpect(content().contentType(XLSX));
        // Four rows: two new ones, a third repeating the first column t4I1 and a fourth repeating
        // the second column t4N1. The expected result is two imported and two failed, and only t4甲
        // and t4乙 are stored, concatenated in code order.
        upload("/a/sys/employee/import", new String[] {"t4I1", "t4N1", "t4甲", "", "t4D", "t4C"}, new String[] {"t4I2", "", "t4乙"},
                new String[] {"t4I1", "t4N3", "t4同编码"}, new String[] {"t4I4", "t4N1", "t4同工号"})
                .andExpect(flash().attribute("message", Matchers.startsWith("已成功导入 2 条员工，失败 2 条员工")));
        assertEquals("t4甲t4乙", one("SELECT GROUP_CONCAT(emp_name ORDER BY emp_code SEPARATOR '') FROM sys_employee WHERE emp_code LIKE 't4%'"));
        // Export is posted with a name filter and must answer as an xlsx file.
        send("/a/sys/employee/export", "empName", "t4").andExpect(content().contentType(XLSX));
    }

    @Test
    public void employeeTemplateLeavesTheCachedUserAsItIs() throws Exception {
        ok("/a/sys/empUser/save", "isNewRecord", "true", "loginInfo.loginCode", "t4u", "loginInfo.userName", "t4王", "office.officeCode", "t4D");
        // t4u gets only the permission of menu sys_employee. The template download that follows
        // must not change the cached user object.
        signInWith("t4u", "sys_employee");
        get("/a/sys/employee/import/template").andExpect(content().contentType(XLSX));
        // After the download the cached user's employee still has no post list, and its loginInfo
        // is a different object from the user itself.
        User cached = UserUtils.get("t4u");
        assertNull(cached.getEmployee().getPostList());
        assertNotSame(cached, cached.getEmployee().getLoginInfo());
    }

    private void empUser() throws Exception {
        // Creates account t4u for an employee in company t4C and office t4D, with the one post
        // t4P.
        ok("/a/sys/empUser/save", "isNewRecord", "true", "op", "add", "loginInfo.loginCode", "t4u", "loginInfo.userName", "t4王",
                "company.companyCode", "t4C", "office.officeCode", "t4D", "postList[0].postCode", "t4P");
    }

    private void user(String loginCode) throws Exception {
        // Creates a plain user whose login code, user code and name are all the given code.
        ok("/a/sys/user/save", "isNewRecord", "true", "op", "add", "loginCode", loginCode, "userName", loginCode, "userType", "1");
    }

    /** Signs in as a user holding role t4R, which has the permissions of the given menus. */
    private void signInWith(String userCode, String... menuCodes) throws Exception {
        // Grants each menu to role t4R, gives t4R to the user, and signs in with password 123456.
        // The tests expect accounts created here to accept that password.
        for (String m : menuCodes) {
            jdbc.update("INSERT INTO sys_role_menu (role_code, menu_code) VALUES ('t4R', ?)", m);
        }
        jdbc.update("INSERT INTO sys_user_role (user_code, role_code) VALUES (?, 't4R')", userCode);
        s = login(userCode, "123456");
    }

    @Test
    public void employeeAccountsAreAddedAuthorizedAndGivenMenus() throws Exception {
        get("/a/sys/empUser/list").andExpect(model().attributeExists("allPosts"));
        // The account list must match t4u by its company t4C. The post check must confirm t4u
        // holds t4P, and the authorize form must show that one post.
        empUser();
        get("/a/sys/empUser/listData", "company.companyCode", "t4C").andExpect(jsonPath("$.list[0].loginInfo.userCode").value("t4u"));
        get("/a/sys/post/containsUserPost", "userCode", "t4u", "postCode", "t4P").andExpect(content().string("true"));
        get("/a/sys/empUser/form", "userCode", "t4u", "op", "authorize")
                .andExpect(model().attribute("employee", Matchers.hasProperty("postList", Matchers.hasSize(1))));
        // Authorising sets role t4R and a data scope given as JSON, with control type SYS_COMPANY
        // and data t4C. Both are checked together as "t4Rt4C".
        ok("/a/sys/empUser/save", "userCode", "t4u", "op", "authorize", "loginInfo.roleList[0].roleCode", "t4R",
                "loginInfo.userDataScopeListJson", "[{\"ctrlType\":\"SYS_COMPANY\",\"ctrlData\":\"t4C\"}]");
        assertEquals("t4Rt4C", one("SELECT CONCAT(r.role_code, d.ctrl_data) FROM sys_user_role r, sys_user_data_scope d "
                + "WHERE r.user_code = 't4u' AND d.user_code = 't4u'"));
        get("/a/sys/empUser/formV2", "userCode", "t4u", "op", "authorize").andExpect(model().attribute("userRoleList", Matchers.hasSize(1)));
        get("/a/sys/empUser/formUserMenu", "userCode", "t4u").andExpect(model().attributeExists("menuMap"));
        // Grants one menu directly to the user, stored in sys_user_menu.
        ok("/a/sys/empUser/saveUserMenu", "userCode", "t4u", "loginInfo.menuList[0].menuCode", "sys_user");
        assertEquals("sys_user", one("SELECT menu_code FROM sys_user_menu WHERE user_code = 't4u'"));
        // with important-menu notices on, taking every menu away saves an empty list
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('t4n', 'sys.role.importantMenu.notifyUserCodes', 'system')");
        ConfigUtils.clearCache();
        // No menuList is sent, so all direct menus are removed and the count drops to 0.
        ok("/a/sys/empUser/saveUserMenu", "userCode", "t4u");
        assertEquals("0", one("SELECT COUNT(*) FROM sys_user_menu WHERE user_code = 't4u'"));
    }

    @Test
    public void employeeAccountsAreDisabledActivatedAndDeletedButNotByThemselves() throws Exception {
        empUser();
        // Joins employee and account through ref_code and reads both statuses as one string, for
        // example "22".
        String state = "SELECT CONCAT(e.status, u.status) FROM sys_employee e JOIN sys_user u ON u.ref_code = e.emp_code WHERE u.user_code = 't4u'";
        ok("/a/sys/empUser/disable", "userCode", "t4u");
        assertEquals("22", one(state));
        ok("/a/sys/empUser/activate", "userCode", "t4u");
        // Signed in as t4u itself with the permission of sys_user_b1, deleting its own account is
        // refused. system then deletes it, and both statuses become "1".
        signInWith("t4u", "sys_user_b1");
        send("/a/sys/empUser/delete", "userCode", "t4u").andExpect(jsonPath("$.result").value("false"));
        s = loginSystem();
        ok("/a/sys/empUser/delete", "userCode", "t4u");
        assertEquals("11", one(state));
    }

    @Test
    public void employeeAccountImportFillsTheNameAndCountsEveryFailure() throws Exception {
        empUser();
        // One row is new. The others fail because of the taken login code t4u, the unknown office
        // t4X and the existing account user1, which gives 1 imported and 3 failed. The company is
        // given by the name 't4公司' and must be stored as code t4C.
        upload("/a/sys/empUser/import", new String[] {"t4i1", "t4导入", "", "", "", "t4D", "", "t4公司"},
                new String[] {"t4u", "t4重复", "", "", "", "t4D"}, new String[] {"t4i3", "t4无部门", "", "", "", "t4X"},
                new String[] {"user1", "t4账号已有", "", "", "", "t4D"})
                .andExpect(flash().attribute("message", Matchers.startsWith("已成功导入 1 条用户，失败 3 条用户")));
        // emp_name_en is empty, so the check reads the name, a space and then the company code:
        // "t4导入 t4C".
        assertEquals("t4导入 t4C", one("SELECT CONCAT(emp_name, ' ', IFNULL(emp_name_en, ''), company_code) FROM sys_employee WHERE emp_code = 't4i1'"));
    }

    @Test
    public void usersAreAddedEditedAuthorizedAndTheirAccountsManaged() throws Exception {
        user("t4a");
        get("/a/sys/user/listData", "loginCode", "t4").andExpect(jsonPath("$.count").value(1));
        // user1 is refused the user list with 403.
        mvc.perform(MockMvcRequestBuilders.get("/a/sys/user/listData").session(login("user1", "admin"))).andExpect(status().isForbidden());
        ok("/a/sys/user/save", "op", "edit", "userCode", "t4a", "loginCode", "t4a", "userName", "t4甲", "mobile", "139");
        get("/a/sys/user/form", "userCode", "t4a", "op", "authorize").andExpect(model().attributeExists("allRoles", "allCompanys"));
        // The earlier edit and this role grant are checked together as name, mobile and role:
        // "t4甲139t4R".
        ok("/a/sys/user/save", "op", "authorize", "userCode", "t4a", "roleList[0].roleCode", "t4R");
        assertEquals("t4甲139t4R", one("SELECT CONCAT(user_name, mobile, role_code) FROM sys_user u JOIN sys_user_role r ON r.user_code = u.user_code WHERE u.user_code = 't4a'"));
        // Pairs of action and the status expected after it: disable → "2", activate → "0", freeze
        // → "3", unfreeze → "0", resetpwd leaves "0". The action name is the assertion message.
        String[] states = {"disable", "2", "activate", "0", "freeze", "3", "unfreeze", "0", "resetpwd", "0"};
        for (int i = 0; i < states.length; i += 2) {
            ok("/a/sys/user/" + states[i], "userCode", "t4a");
            assertEquals(states[i], states[i + 1], one("SELECT status FROM sys_user WHERE user_code = 't4a'"));
        }
        get("/a/sys/user/checkUserCode", "oldUserCode", "", "userCode", "t4a").andExpect(content().string("false"));
        // a new user posted without op (and without userCode) saves nothing and still answers
        ok("/a/sys/user/save", "isNewRecord", "true", "loginCode", "t4d", "userName", "t4丁");
    }

    @Test
    public void roleAuthShowsTheRoleUsersAndSavesThem() throws Exception {
        // user1 is given role t4R. The role auth page must then list user1 in selectData and show
        // the role's name.
        ok("/a/sys/user/saveRoleAuth", "roleCode", "t4R", "userCodes", "user1");
        get("/a/sys/user/roleAuth", "roleCode", "t4R").andExpect(model().attribute("selectData", Matchers.hasKey("user1")))
                .andExpect(model().attribute("role", Matchers.hasProperty("roleName", Matchers.is("t4角色"))));
    }

    @Test
    public void userExcelImportChecksTheLoginCodeAndListsTheImportedUsers() throws Exception {
        get("/a/sys/user/import/template").andExpect(content().contentType(XLSX));
        // The second column is the login code. The first row is new, the second reuses login code
        // user1, and the third puts user1 in the first column. One is imported and two fail.
        upload("/a/sys/user/import", new String[] {"", "t4i1", "t4导入"}, new String[] {"", "user1", "t4重复"}, new String[] {"user1", "t4i3", "t4编码重复"})
                .andExpect(flash().attribute("message", Matchers.startsWith("已成功导入 1 条用户，失败 2 条用户")));
        get("/a/sys/user/listData", "loginCode", "t4i1").andExpect(jsonPath("$.count").value(1));
        send("/a/sys/user/export", "loginCode", "t4i1").andExpect(content().contentType(XLSX));
    }

    @Test
    public void myProfileAndPasswordAreChangedAndUsersPicked() throws Exception {
        user("t4a");
        // Signed in as t4a, qtype selects the change: "0" profile, "2" password, "3" security
        // question.
        s = login("t4a", "123456");
        get("/a/sys/user/info", "qtype", "0", "userName", "t4新", "sign", "t4签名").andExpect(model().attribute("message", "用户信息保存成功"));
        get("/a/sys/user/info", "qtype", "2", "oldPassword", "123456", "newPassword", "T4pass!x", "confirmNewPassword", "T4pass!x")
                .andExpect(model().attribute("message", "修改密码成功"));
        get("/a/sys/user/info", "qtype", "3", "pwdQuestion", "q", "pwdQuestionAnswer", "a", "pwdQuestionAnswer2", "", "pwdQuestionAnswer3", "")
                .andExpect(model().attribute("message", "密保问题修改成功"));
        // Name, sign and question were stored by the three changes. In the user tree t4a's node id
        // is prefixed "u_", and with isShowCode "1" the code comes in brackets before the name.
        assertEquals("t4新t4签名q", one("SELECT CONCAT(user_name, sign, pwd_question) FROM sys_user WHERE user_code = 't4a'"));
        get("/a/sys/user/userSelect", "selectData", "t4a").andExpect(model().attribute("selectData", "t4a"));
        get("/a/sys/user/treeData", "isShowCode", "1", "isAll", "true").andExpect(jsonPath("$[?(@.id == 'u_t4a')].name").value("(t4a)t4新"));
    }

    @Test
    public void corpAdminsAreSavedAndRemovedButNotTheSuperAdmin() throws Exception {
        // A corporate admin is listed with mgrType "1". Deleting it sets status "1". Deleting
        // system is refused and leaves its status "0".
        ok("/a/sys/corpAdminUser/save", "isNewRecord", "true", "corpCode", "t4c1", "loginCode", "t4ca", "userName", "t4甲管");
        get("/a/sys/corpAdminUser/listData", "loginCode", "t4ca").andExpect(jsonPath("$.list[0].mgrType").value("1"));
        ok("/a/sys/corpAdminUser/delete", "userCode", "t4ca");
        assertEquals("1", one("SELECT status FROM sys_user WHERE user_code = 't4ca'"));
        send("/a/sys/corpAdminUser/delete", "userCode", "system").andExpect(jsonPath("$.result").value("false"));
        assertEquals("0", one("SELECT status FROM sys_user WHERE user_code = 'system'"));
    }

    @Test
    public void secAdminsAreAddedAuthorizedManagedAndRemoved() throws Exception {
        // A second-level admin is added, then given role t4R. It is listed with mgrType "2", and
        // its authorize form shows that one role.
        ok("/a/sys/secAdminUser/save", "isNewRecord", "true", "op", "add", "loginCode", "t4s", "userName", "t4二级");
        ok("/a/sys/secAdminUser/save", "op", "authorize", "userCode", "t4s", "roleList[0].roleCode", "t4R");
        get("/a/sys/secAdminUser/listData", "loginCode", "t4s").andExpect(jsonPath("$.list[0].mgrType").value("2"));
        get("/a/sys/secAdminUser/form", "userCode", "t4s", "op", "authorize")
                .andExpect(model().attribute("secAdminUser", Matchers.hasProperty("roleList", Matchers.hasSize(1))));
        // Disable sets status "2" and keeps mgrType "2", in the database and in the cached user.
        ok("/a/sys/secAdminUser/disable", "userCode", "t4s");
        assertEquals("2", one("SELECT status FROM sys_user WHERE user_code = 't4s'"));
        assertEquals("2", UserUtils.get("t4s").getMgrType());
        // Delete only takes the admin rights away: mgr_type goes to "0" and status back to "0",
        // read as "02", and the cache shows "0".
        ok("/a/sys/secAdminUser/delete", "userCode", "t4s");
        assertEquals("02", one("SELECT CONCAT(mgr_type, status) FROM sys_user WHERE user_code = 't4s'"));
        assertEquals("0", UserUtils.get("t4s").getMgrType());
    }

    @Test
    public void secAdminLoginCheckNeedsOnlySecAdminRights() throws Exception {
        user("t4a");
        // Holding only the permission of sys_sec_admin_b1, t4a may call checkUserCode. An unused
        // code, t4new, answers "true".
        signInWith("t4a", "sys_sec_admin_b1");
        get("/a/sys/secAdminUser/checkUserCode", "oldUserCode", "", "userCode", "t4new").andExpect(content().string("true"));
    }
}
