package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Test;

/**
 * Companies, areas, posts and employees (issue 4).
 */
public class OrganisationTest extends OrgTestBase {

    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @After
    public void cleanUp() {
        for (String t : new String[] {"sys_company WHERE company_code", "sys_company_office WHERE company_code",
                "sys_role_data_scope WHERE ctrl_data", "sys_user_data_scope WHERE ctrl_data", "sys_area WHERE area_code",
                "sys_post WHERE post_name", "sys_employee WHERE emp_code", "sys_employee_post WHERE emp_code",
                "sys_user WHERE user_code", "sys_office WHERE office_code", "sys_user_role WHERE user_code",
                "sys_role WHERE role_code", "sys_role_menu WHERE role_code"}) {
            jdbc.update("DELETE FROM " + t + " LIKE 't4%'");
        }
    }

    private void companies() {
        jdbc.update("INSERT INTO sys_company (company_code, company_name, parent_code, parent_codes, hasnext, status) VALUES "
                + "('t4C', 't4公司', '0', '0,', '1', '0'), ('t4C1', 't4子公司', 't4C', '0,t4C,', '0', '0')");
        jdbc.update("INSERT INTO sys_office (office_code, office_name, parent_code, parent_codes, status) VALUES ('t4D', 't4部门', '0', '0,', '0')");
    }

    /** Breaks the child's path, repairs it with dataFix, then deletes the root together with the child. */
    private void repairAndDeleteTree(String module, String root, String child) throws Exception {
        String table = "sys_" + module, key = module + "_code";
        jdbc.update("UPDATE " + table + " SET parent_codes = 'x' WHERE " + key + " = ?", child);
        ok("/a/sys/" + module + "/dataFix");
        assertEquals("0," + root + ",", one("SELECT parent_codes FROM " + table + " WHERE " + key + " = ?", child));
        ok("/a/sys/" + module + "/delete", module + "Code", root);
        assertEquals(2, count("SELECT COUNT(*) FROM " + table + " WHERE " + key + " LIKE 't4%' AND status = '1'"));
    }

    @Test
    public void companiesAreAddedEditedDisabledEnabledRepairedAndDeleted() throws Exception {
        mvc.perform(get("/a/sys/company/list").session(s)).andExpect(view().name("modules/sys/companyList"));
        ok("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "0", "viewCode", "t4HQ", "companyName", "t4总公司");
        ok("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "t4HQ", "viewCode", "t4BJ", "companyName", "t4北京",
                "office.officeCode", "t4D1,t4D2");
        send("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "t4HQ", "companyName", "")
                .andExpect(jsonPath("$.message").value("companyName: 公司名称不能为空"));
        mvc.perform(get("/a/sys/company/form").session(s).param("companyCode", "t4BJ"))
                .andExpect(model().attribute("company", Matchers.hasProperty("parentCode", Matchers.is("t4HQ"))))
                .andExpect(model().attribute("company", Matchers.hasProperty("office", Matchers.hasProperty("officeCode", Matchers.is("t4D1,t4D2")))));
        ok("/a/sys/company/save", "companyCode", "t4BJ", "parent.companyCode", "t4HQ", "companyName", "t4北京二");
        assertEquals("t4北京二", one("SELECT company_name FROM sys_company WHERE company_code = 't4BJ'"));

        send("/a/sys/company/disable", "companyCode", "t4HQ").andExpect(jsonPath("$.result").value("false"));
        ok("/a/sys/company/disableByGroup", "companyCode", "t4HQ");
        assertEquals(2, count("SELECT COUNT(*) FROM sys_company WHERE company_code LIKE 't4%' AND status = '2'"));
        ok("/a/sys/company/enable", "companyCode", "t4BJ");
        assertEquals("0", one("SELECT status FROM sys_company WHERE company_code = 't4BJ'"));
        ok("/a/sys/company/enableByGroup", "companyCode", "t4HQ");
        mvc.perform(get("/a/sys/company/treeData").session(s).param("isAll", "true"))
                .andExpect(jsonPath("$[?(@.id == 't4BJ')].pId").value("t4HQ"));

        repairAndDeleteTree("company", "t4HQ", "t4BJ");
    }

    @Test
    public void newChildCompanySortsFollowsLastSiblingWhateverElseIsBound() throws Exception {
        ok("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "0", "viewCode", "t4HQ", "companyName", "t4总公司");
        ok("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "t4HQ", "viewCode", "t4A", "companyName", "t4甲", "sorts", "30");
        ok("/a/sys/company/save", "isNewRecord", "true", "parent.companyCode", "t4HQ", "viewCode", "t4B", "companyName", "t4乙", "sorts", "60");
        mvc.perform(get("/a/sys/company/form").session(s).param("parent.companyCode", "t4HQ").param("companyName", "t4甲"))
                .andExpect(model().attribute("company", Matchers.hasProperty("sorts", Matchers.is(90))));
    }

    @Test
    public void areasAreSavedListedAsTreeRepairedAndDeleted() throws Exception {
        ok("/a/sys/area/save", "isNewRecord", "true", "parentCode", "0", "areaCode", "t4A1", "areaName", "t4省");
        ok("/a/sys/area/save", "isNewRecord", "true", "parentCode", "t4A1", "areaCode", "t4A2", "areaName", "t4市");
        send("/a/sys/area/save", "isNewRecord", "true", "parentCode", "t4A1", "areaCode", "t4A3", "areaName", "")
                .andExpect(jsonPath("$.message").value("areaName: 区域名称不能为空"));
        mvc.perform(get("/a/sys/area/form").session(s).param("parentCode", "t4A1"))
                .andExpect(view().name("modules/sys/areaForm"))
                .andExpect(model().attribute("area", Matchers.hasProperty("parent", Matchers.hasProperty("areaName", Matchers.is("t4省")))));
        mvc.perform(get("/a/sys/area/treeData").session(s).param("areaCode", "t4A1"))
                .andExpect(jsonPath("$[?(@.id == 't4A1')].isParent").value(true))
                .andExpect(jsonPath("$[?(@.id == 't4A2')].pId").value("t4A1"));
        repairAndDeleteTree("area", "t4A1", "t4A2");
    }

    @Test
    public void postsRefuseADuplicateNameAndAreDisabledAndEnabled() throws Exception {
        ok("/a/sys/post/save", "isNewRecord", "true", "oldName", "", "postName", "t4开发");
        ok("/a/sys/post/save", "isNewRecord", "true", "oldName", "", "postName", "t4会计");
        send("/a/sys/post/save", "isNewRecord", "true", "oldName", "", "postName", "t4开发")
                .andExpect(jsonPath("$.message").value("保存岗位't4开发'失败, 岗位名已存在"));
        String code = one("SELECT post_code FROM sys_post WHERE post_name = 't4开发'");
        mvc.perform(get("/a/sys/post/checkName").session(s).param("oldName", "t4开发").param("postName", "t4开发")).andExpect(content().string("true"));
        ok("/a/sys/post/disable", "postCode", code);
        assertEquals("2", one("SELECT status FROM sys_post WHERE post_code = ?", code));
        ok("/a/sys/post/enable", "postCode", code);
        mvc.perform(get("/a/sys/post/listData").session(s).param("postName", "t4"))
                .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.list[0].status").value("0"));
        mvc.perform(get("/a/sys/post/containsUserPost").session(s).param("postCode", code)).andExpect(content().string("false"));
    }

    @Test
    public void employeesAreSavedFilteredCheckedLeftAndDeleted() throws Exception {
        companies();
        mvc.perform(get("/a/sys/employee/list").session(s)).andExpect(model().attributeExists("allPosts"));
        ok("/a/sys/employee/save", "isNewRecord", "true", "empNo", "t4E1", "empName", "t4张", "company.companyCode", "t4C1",
                "office.officeCode", "t4D", "isLoginUser", "1");
        ok("/a/sys/employee/save", "isNewRecord", "true", "empNo", "t4E2", "empName", "t4李", "company.companyCode", "t4C");
        send("/a/sys/employee/save", "isNewRecord", "true", "empNo", "t4E3", "empNameEn", new String(new char[101]).replace('\0', 'x'))
                .andExpect(jsonPath("$.message").value("empNameEn: 英文名长度不能超过 100 个字符"));
        assertEquals("t4E1", one("SELECT ref_code FROM sys_user WHERE user_code = 't4E1'"));
        mvc.perform(get("/a/sys/employee/listData").session(s).param("company.companyCode", "t4C")).andExpect(jsonPath("$.count").value(2));
        mvc.perform(get("/a/sys/employee/listData").session(s).param("office.officeCode", "t4D"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].company.companyName").value("t4子公司"));
        mvc.perform(get("/a/sys/employee/checkEmpCode").session(s).param("oldEmpCode", "").param("empCode", "t4E1")).andExpect(content().string("false"));
        mvc.perform(get("/a/sys/employee/checkEmpNo").session(s).param("oldEmpNo", "").param("empNo", "t4E9")).andExpect(content().string("true"));
        ok("/a/sys/employee/leave", "empCode", "t4E1");
        assertEquals("22", one("SELECT CONCAT(e.status, u.status) FROM sys_employee e, sys_user u WHERE e.emp_code = 't4E1' AND u.user_code = 't4E1'"));
        ok("/a/sys/employee/delete", "empCode", "t4E2");
        assertEquals("1", one("SELECT status FROM sys_employee WHERE emp_code = 't4E2'"));
        mvc.perform(get("/a/sys/employee/employeeSelect").session(s).param("selectData", "t4E1"))
                .andExpect(view().name("modules/sys/employeeSelect")).andExpect(model().attribute("selectData", "t4E1"));
    }

    @Test
    public void employeeTemplateAndExportAreWorkbooks() throws Exception {
        mvc.perform(get("/a/sys/employee/import/template").session(s)).andExpect(content().contentType(XLSX));
        mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/a/sys/employee/export").session(s)
                .param("empName", "t4")).andExpect(content().contentType(XLSX));
    }

    @Test
    public void employeeImportInsertsNewRowsAndRefusesATakenCodeOrNumber() throws Exception {
        companies();
        upload("/a/sys/employee/import", new String[] {"t4I1", "t4N1", "t4甲", "", "t4D", "t4C"}, new String[] {"t4I2", "", "t4乙"},
                new String[] {"t4I1", "t4N3", "t4同编码"}, new String[] {"t4I4", "t4N1", "t4同工号"})
                .andExpect(flash().attribute("message", Matchers.startsWith("已成功导入 2 条员工，失败 2 条员工")));
        assertEquals("t4甲t4乙", one("SELECT GROUP_CONCAT(emp_name ORDER BY emp_code SEPARATOR '') FROM sys_employee WHERE emp_code LIKE 't4%'"));
        assertEquals("t4I2", one("SELECT emp_no FROM sys_employee WHERE emp_code = 't4I2'"));
    }

    @Test
    public void employeeTemplateLeavesTheCachedUserAsItIs() throws Exception {
        companies();
        ok("/a/sys/empUser/save", "isNewRecord", "true", "op", "add", "loginInfo.loginCode", "t4u", "loginInfo.userName", "t4王",
                "company.companyCode", "t4C", "office.officeCode", "t4D");
        jdbc.update("INSERT INTO sys_role (role_code, role_name) VALUES ('t4R', 't4角色')");
        jdbc.update("INSERT INTO sys_role_menu (role_code, menu_code) VALUES ('t4R', 'sys_employee')");
        jdbc.update("INSERT INTO sys_user_role (user_code, role_code) VALUES ('t4u', 't4R')");
        s = login("t4u", "123456");
        mvc.perform(get("/a/sys/employee/import/template").session(s)).andExpect(content().contentType(XLSX));
        User cached = UserUtils.get("t4u");
        assertNull(cached.getEmployee().getPostList());
        assertNotSame(cached, cached.getEmployee().getLoginInfo());
    }
}
