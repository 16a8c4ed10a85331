/*
 * Manages companies as a tree: list and form views, JSON listing, save, delete, enable and
 * disable, a flattened tree for pickers, and a parent-path repair. The @ModelAttribute method get
 * loads or creates the Company before each handler, and request parameters are bound onto it. The
 * form handler also fills in a default sort value, the company's office, the roles already holding
 * a data scope on it, and the roles offered for selection. Each write endpoint refuses while
 * Global.isDemoMode() is true, then delegates to CompanyService and answers with renderResult
 * text.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;
import cn.net.lanbeza.modules.sys.service.CompanyService;
import cn.net.lanbeza.modules.sys.service.RoleService;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 企业Controller
 */
@Api
@Controller
@RequestMapping(value = "${adminPath}/sys/company")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class CompanyController extends BaseController {

    @Autowired
    private CompanyService companyService;
    @Autowired
    private RoleService roleService;

    /**
     * The returned Company is the object that request parameters bind onto for every handler here,
     * because the handler parameters share the default attribute name "company".
     */
    @ModelAttribute
    public Company get(String companyCode, boolean isNewRecord) {
        return companyService.get(companyCode, isNewRecord);
    }

    @RequiresPermissions("sys:company:view")
    @RequestMapping(value = {"list", ""})
    public String list(Company company, HttpServletRequest request, HttpServletResponse response, Model model) {
        return "modules/sys/companyList";
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "listData")
    public List<Company> listData(Company company) {
        // A blank parentCode defaults to Company.ROOT_CODE before the children query.
        if (StringUtils.isBlank(company.getParentCode())) {
            company.setParentCode(Company.ROOT_CODE);
        }
        List<Company> list = null;
        // With a companyCode, only that single company from get(code, false) is returned.
        if (StringUtils.isNotBlank(company.getCompanyCode())) {
            list = Lists.newArrayList(get(company.getCompanyCode(), false));
        } else {
            list = companyService.findList(company);
        }
        return list;
    }

    @RequiresPermissions("sys:company:view")
    @RequestMapping(value = "form")
    public String form(Company company, Model model, HttpServletRequest request) {
        // Runs only when a parent with a non-blank code was submitted. The parent is replaced by
        // the full record from the service before it is used below.
        if (company.getParent() != null && StringUtils.isNotBlank(company.getParent().getCompanyCode())) {
            company.setParent(companyService.get(company.getParent().getCompanyCode()));
            // A blank companyCode means a new company. Its default sort is taken from the parent's
            // existing children.
            if (StringUtils.isBlank(company.getCompanyCode())) {
                Company companyChild = new Company();
                companyChild.setParent(new Company(company.getParent().getCompanyCode()));
                List<Company> list = companyService.findList(companyChild);

                if (list.size() > 0) {
                    // Copies the sorts of the last entry findList returns and adds 30. For
                    // example, a last child with sorts 60 gives 90. If that child's sorts is null,
                    // the value stays null and the later default of 30 applies.
                    company.setSorts(list.get(list.size() - 1).getSorts());
                    if (company.getSorts() != null) {
                        company.setSorts(company.getSorts() + 30);
                    }
                }
            } else {
                // For an existing company, a probe Company whose id is the company code is sent to
                // getOffices, and only its office is copied onto the form object.
                Company companyOffices = new Company();
                companyOffices.setId(company.getCompanyCode());
                companyOffices = companyService.getOffices(companyOffices);
                company.setOffice(companyOffices.getOffice());
            }
        }
        // Any company still without a sort value, whether it has no parent, no siblings or a null
        // sibling sort, starts at 30.
        if (company.getSorts() == null) {
            company.setSorts(30);
        }
        model.addAttribute("company", company);
        // For an existing company, the roles whose data scope covers it are looked up with control
        // type SYS_COMPANY and the company code. Their roleCode values become roleCodes, so the
        // form can show them as already chosen.
        if (!company.getIsNewRecord()) {
            Role role = new Role();
            role.setCtrlType("SYS_COMPANY");
            role.setCtrlData(company.getCompanyCode());
            List<UserDataScope> udsList = roleService.findRoleDataScopeList(role);
            List<String> roleList = ListUtils.extractToList(udsList, "roleCode");
            company.setRoleCodes(roleList.toArray(new String[0]));
        }
        // The role choices offered by the form are the roles whose dataScope is "2".
        Role roleWhere = new Role();
        roleWhere.setDataScope("2");
        model.addAttribute("roleList", roleService.findList(roleWhere));
        return "modules/sys/companyForm";
    }

    @RequiresPermissions("sys:company:edit")
    @ResponseBody
    @RequestMapping(value = "save")
    public String save(Company company) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        StringBuilder message = new StringBuilder();
        // When validation fails, the collected messages are returned and nothing is saved.
        if (!beanValidator(message, company)) {
            return renderResult("false", message.toString());
        }
        companyService.save(company);
        return renderResult("true", "保存公司'" + company.getCompanyName() + "'成功！");
    }

    @RequiresPermissions("sys:company:edit")
    @ResponseBody
    @RequestMapping(value = "delete")
    public String delete(Company company) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        companyService.delete(company);
        return renderResult("true", "删除公司成功！");
    }

    @RequiresPermissions("sys:company:disable")
    @ResponseBody
    @RequestMapping(value = "disable")
    public String disable(Company company, RedirectAttributes redirectAttributes) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        // If getEnabledList returns any company for this one, the disable is refused. As the
        // message says, the child nodes must be disabled first.
        List<Company> companyList = companyService.getEnabledList(company);
        if (companyList != null && companyList.size() > 0) {
            return renderResult("false", "公司" + company.getCompanyName() + "包含未停用的公司，请先停用子节点！");
        }
        companyService.disable(company);
        return renderResult("true", "停用公司" + company.getCompanyName() + "成功");
    }

    @RequiresPermissions("sys:company:disable")
    @ResponseBody
    @RequestMapping(value = "disableByGroup")
    public String disableByGroup(Company company) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }

        // Unlike disable, there is no enabled-children check here; the whole group is passed to
        // disableByGroup.
        companyService.disableByGroup(company);
        return renderResult("true", "停用公司" + company.getCompanyName() + "及子公司成功");
    }

    @RequiresPermissions("sys:company:enable")
    @ResponseBody
    @RequestMapping(value = "enable")
    public String enable(Company company) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        companyService.enable(company);
        return renderResult("true", "启用公司" + company.getCompanyName() + "成功");
    }

    @RequiresPermissions("sys:company:enable")
    @ResponseBody
    @RequestMapping(value = "enableByGroup")
    public String enableByGroup(Company company) {
        if (Global.isDemoMode()) {
            return renderResult("false", "演示模式，不允许操作！");
        }
        // Enables this company and, per the message, its subsidiaries in one call.
        companyService.enableByGroup(company);
        return renderResult("true", "启用公司" + company.getCompanyName() + "及子公司成功");
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "treeData")
    public List<Map<String, Object>> treeData(String extCode, Boolean isAll, String isShowCode, String isShowFullName) {
        List<Map<String, Object>> mapList = Lists.newArrayList();
        // isAll is passed straight to findList; the tree is built from whatever rows it returns.
        List<Company> list = companyService.findList(isAll);
        for (int i = 0; i < list.size(); i++) {
            Company e = list.get(i);
            // Non-blank extCode drops the company with that code and any company whose parentCodes
            // contains the comma-wrapped extCode. For example, extCode C1 excludes C1 and a row
            // with parentCodes 0,C1,.
            if (StringUtils.isBlank(extCode) || (extCode != null && !extCode.equals(e.getCompanyCode())
                    && e.getParentCodes().indexOf("," + extCode + ",") == -1) && e.getStatus().equals(Company.STATUS_NORMAL)) {
                Map<String, Object> map = Maps.newHashMap();
                map.put("id", e.getCompanyCode());
                map.put("pId", e.getParentCode());
                map.put("pIds", e.getParentCodes());
                // The label starts as the simple name and switches to the full name when
                // isShowFullName is "true" or "1".
                String name = e.getCompanyNameSimple();
                if ("true".equals(isShowFullName) || "1".equals(isShowFullName)) {
                    name = e.getCompanyName();
                }
                // The code shown is getViewCode, not companyCode. "true" or "1" puts it in front
                // in brackets, "2" puts it after, and any other value leaves it out.
                if ("true".equals(isShowCode) || "1".equals(isShowCode)) {
                    map.put("name", "(" + e.getViewCode() + ")" + name);
                } else if ("2".equals(isShowCode)) {
                    map.put("name", name + "(" + e.getViewCode() + ")");
                } else {
                    map.put("name", name);
                }
                mapList.add(map);
            }
        }
        return mapList;
    }

    /**
     * 修复逻辑错误的数据
     */
    @RequiresPermissions("sys:company:edit")
    @ResponseBody
    @RequestMapping(value = "dataFix")
    public String dataFix() {
        // Takes no parameters and hands the whole repair to updateFixParentCodes.
        companyService.updateFixParentCodes();
        return renderResult("true", "数据修复成功");
    }
}
