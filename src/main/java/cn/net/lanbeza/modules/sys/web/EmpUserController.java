/*
 * Serves the admin pages and AJAX endpoints that manage user accounts backed by an Employee
 * record. Covered are listing, the edit forms, saving with role and data-scope grants, menu
 * grants, disable, activate and delete, uniqueness checks, and Excel import. Spring runs the
 * @ModelAttribute method get before every handler here, so each Employee parameter starts as the
 * object the service builds from userCode and isNewRecord, and request parameters are bound onto
 * it. Write endpoints check demo mode first, then guards on the super-admin and the current user,
 * then bean validation, and reply through renderResult. The import reuses checkEmpCode and
 * resolves company and office against lists loaded once per upload.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.beanvalidator.BeanValidators;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.utils.excel.ExcelImport;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.ImportUserEntity;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.Post;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.CompanyService;
import cn.net.lanbeza.modules.sys.service.EmpUserService;
import cn.net.lanbeza.modules.sys.service.EmployeeService;
import cn.net.lanbeza.modules.sys.service.OfficeService;
import cn.net.lanbeza.modules.sys.service.PostService;
import cn.net.lanbeza.modules.sys.service.RoleService;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import io.swagger.annotations.Api;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.authz.annotation.RequiresUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 用户Controller
 */
@Controller
@Api
@RequestMapping(value = "${adminPath}/sys/empUser")
@ConditionalOnProperty(value="miniService.enabled", havingValue="false", matchIfMissing = true)
public class EmpUserController extends BaseController {
	
	@Autowired
	private EmpUserService empUserService;

    @Autowired
    private EmployeeService employeeService;
    
	@Autowired
	private UserService userService;
	
	@Autowired
	private RoleService roleService;
	
	@Autowired
	private PostService postService;

	@Autowired
	private CompanyService companyService;
	
	@Autowired
	private OfficeService officeService;
	
	
	/**
	 * Its return value is stored under the model name derived from its type, employee, which is
	 * the attribute the Employee handler parameters pick up before binding request values onto it.
	 */
	@ModelAttribute
	public Employee get(String userCode, boolean isNewRecord) {
	    return empUserService.getByUserCode(userCode, isNewRecord);
	}
	
	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = {"index"})
	public String index(User user, Model model) {
		return "modules/sys/empUserIndex";
	}

	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = {"list", ""})
	public String list(Employee employee, Model model) {
		
		// Only posts with the normal status are offered as choices on the list page.
		Post post = new Post();
		post.setStatus(Post.STATUS_NORMAL);
		model.addAttribute("allPosts", postService.findList(post));
		return "modules/sys/empUserList";
	}
	
	@RequiresUser
	@ResponseBody
	@RequestMapping(value = {"listData"})
	public Page<Employee> listData(Employee employee, HttpServletRequest request, HttpServletResponse response) {
		// Both getters must return non-null objects here; the children flags are set on the filter
		// before findPage builds the paged query from the request.
		employee.getOffice().setIsQueryChildren(true);
		employee.getCompany().setIsQueryChildren(true);
    	return empUserService.findPage(new Page<Employee>(request, response), employee);
	}

	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = "form")
	public String form(Employee employee, HttpServletRequest request, Model model) {
		
		// An empty company or office defaults to the logged-in user's own employee unit, but only
		// when that user has an employee record; otherwise the fields stay unset.
		if ((employee.getCompany() == null || employee.getCompany().getId() == null) && (UserUtils.getUser().getEmployee() != null)){
			employee.setCompany(UserUtils.getUser().getEmployee().getCompany());
		}
		if ((employee.getOffice() == null || employee.getOffice().getId() == null) && (UserUtils.getUser().getEmployee() != null)){
			employee.setOffice(UserUtils.getUser().getEmployee().getOffice());
		}
		
		// With op=authorize, the login account's current roles and data scopes are loaded onto it,
		// so the form opens showing existing grants.
		String op = request.getParameter("op");
		if ("authorize".equals(op)) {
			User user = employee.getLoginInfo();
			user.setRoleList(userService.findUserRoleList(user));
	        user.setUserDataScopeList(userService.findUserDataScopeList(user));
		}
		
        model.addAttribute("allRoles", roleService.findList(new Role()));
        model.addAttribute("allCompanys", companyService.findList(new Company()));
        model.addAttribute("allOffices", officeService.findList(new Office()));
        // Fills the employee's current posts so the form can preselect them among allPosts.
        employee.setPostList(postService.getPostByEmployee(employee));
        
		Post post = new Post();
		post.setStatus(Post.STATUS_NORMAL);
		model.addAttribute("allPosts", postService.findList(post));
		
        model.addAttribute("employee", employee);
        return "modules/sys/empUserForm";
	}
	
	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = "formV2")
	public String formV2(Employee employee, HttpServletRequest request, Model model) {
		
		if ((employee.getCompany() == null || employee.getCompany().getId() == null) && (UserUtils.getUser().getEmployee() != null)){
			employee.setCompany(UserUtils.getUser().getEmployee().getCompany());
		}
		if ((employee.getOffice() == null || employee.getOffice().getId() == null) && (UserUtils.getUser().getEmployee() != null)){
			employee.setOffice(UserUtils.getUser().getEmployee().getOffice());
		}
		employee.setPostList(postService.getPostByEmployee(employee));
        
		Post post = new Post();
		post.setStatus(Post.STATUS_NORMAL);
		model.addAttribute("allPosts", postService.findList(post));
		model.addAttribute("allRoles", roleService.findList(new Role()));
		
		String op = request.getParameter("op");
		// Read outside the branch because the existing-record check below reuses this variable.
		User user = employee.getLoginInfo();
		if ("authorize".equals(op)) {
			model.addAttribute("userRoleList", userService.findUserRoleList(user));
	        model.addAttribute("userDataScopeList", userService.findUserDataScopeList(user));
		}
		
		// For an existing record, the flag turns true when any stored role has data scope "1". For
		// example, roles with scopes "2" then "1" give true, and the loop stops at the first
		// match.
		if (!employee.getIsNewRecord()) {
			
			model.addAttribute("isDataScopeAll", false);
			// Replaces the bound login info with the user looked up by its code; if none is found
			// the flag keeps its false default.
			user = UserUtils.get(user.getUserCode());
			if (user != null) {
            	for (Role r : user.getRoleList()){
                    if ("1".equals(r.getDataScope())){
                    	model.addAttribute("isDataScopeAll", true);
                    	break;
                    }
                }
            }
		}
		
        model.addAttribute("employee", employee);
        return "modules/sys/empUserFormV2";
	}

	/**
	 * 保存用户
	 * @param employee
	 * @param request
	 * @return
	 */
	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "save")
	@ResponseBody
	public String save(Employee employee, HttpServletRequest request) {
		
		// Demo mode rejects the request before any check or write.
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}
		
		// The account identified as super-admin cannot be changed through this endpoint, whatever
		// else was submitted.
		if (User.isSuperAdmin(employee.getLoginInfo().getUserCode())) {
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		
		// One builder collects messages for both checks; the login info is validated only after
		// the employee passes.
		StringBuilder retMsg = new StringBuilder();
		if (!beanValidator(retMsg, employee)){
			return renderResult("false", retMsg);
		}
		
		if (!beanValidator(retMsg, employee.getLoginInfo())) {
			return renderResult("false", retMsg);
		}

		String op = request.getParameter("op");
		// When the all-data flag is sent as true, the per-user data scope list is cleared before
		// either save path runs, so no individual scopes go with it.
		if (StringUtils.toBoolean(request.getParameter("isDataScopeAll"))) {
			employee.getLoginInfo().setUserDataScopeList(null);
		}
		
		// The authorize path saves only the login account's grants through userService, while the
		// default path saves the whole employee.
		if ("authorize".equals(op)) {
			userService.saveAuthorize(employee.getLoginInfo());
		} else {
			empUserService.save(employee);
		}
		
		return renderResult("true", "保存用户'" + employee.getEmpName() + "'成功");
	}
	
	
	/**
	 * 用户菜单授权
	 */
	@RequiresPermissions("sys:user:view")
	@RequestMapping(value = "formUserMenu")
	public String formUserMenu(Employee employee, HttpServletRequest request, Model model) {
		
        // Loads the user's granted menus so the tree rendered from treeMenuData can mark them.
        User user = employee.getLoginInfo();
		user.setMenuList(userService.findUserMenuList(user));
		
		model.addAllAttributes(roleService.treeMenuData());
		model.addAttribute("employee", employee);
		
		return "modules/sys/empUserFormUserMenu";
	}
	
	/**
	 * 保存用户菜单授权
	 * @param employee
	 * @param request
	 * @return
	 */
	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "saveUserMenu")
	@ResponseBody
	public String saveUserMenu(Employee employee, HttpServletRequest request) {
		
		// Uses the same guard order as save: demo mode, super-admin, employee validation, then
		// login-info validation.
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}
		
		if (User.isSuperAdmin(employee.getLoginInfo().getUserCode())) {
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		
		StringBuilder retMsg = new StringBuilder();
		if (!beanValidator(retMsg, employee)){
			return renderResult("false", retMsg);
		}
		
		if (!beanValidator(retMsg, employee.getLoginInfo())) {
			return renderResult("false", retMsg);
		}

		// Only the menu grants of the login account are written.
		userService.saveUserMenu(employee.getLoginInfo());
		
		return renderResult("true", "保存用户'" + employee.getEmpName() + "'菜单授权成功");
	}
	
	@ResponseBody
	@RequiresPermissions("sys:user:disable")
	@RequestMapping(value = "disable")
	public String disable(Employee employee) {
		
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}
		
		String message = "";
		// Compares the logged-in user's code with the target's, so users cannot disable
		// themselves.
		if (UserUtils.getUser().getUserCode().equals(employee.getLoginInfo().getUserCode())) {
			return renderResult("false", "停用用户失败, 不允许停用当前用户");
		} else {
			empUserService.disableUser(employee);
			message = "停用用户成功";
		}
		
		return renderResult("true", message);
	}
	
	@ResponseBody
	@RequiresPermissions("sys:user:activate")
	@RequestMapping(value = "activate")
	public String enable(Employee employee) {
		
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}

		empUserService.activateUser(employee);
		
		return renderResult("true", "启用用户成功");
	}

	@RequiresPermissions("sys:user:delete")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(Employee employee) {
		if (Global.isDemoMode()) {
			return renderResult("false", "演示模式，不允许操作！");
		}
		// Refuses the super-admin and then the logged-in user's own account, in that order, before
		// deleting.
		if (User.isSuperAdmin(employee.getLoginInfo().getUserCode())) {
			return renderResult("false", "非法操作，不能够操作此用户！");
		}
		if (UserUtils.getUser().getUserCode().equals(employee.getLoginInfo().getUserCode())) {
			return renderResult("false", "删除用户失败, 不允许删除当前用户");
		}
		empUserService.delete(employee);
		return renderResult("true", "删除用户'" + employee.getEmpName() + "'成功！");
	}

	@ResponseBody
	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "checkEmpCode")
	public String checkEmpCode(String oldEmpCode, String empCode) {
		// Answers "true" when the code is unchanged from oldEmpCode or no employee has it, and
		// "false" for a null code or one already taken. For example, old "A1" with new "A1" passes
		// without a lookup. The import calls it with an empty old code, so any existing code
		// counts as taken.
		if (empCode !=null && empCode.equals(oldEmpCode)) {
			return "true";
		} else if (empCode !=null && employeeService.get(empCode) == null) {
			return "true";
		}
		return "false";
	}

	@ResponseBody
	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "checkEmpNo")
	public String checkEmpNo(String oldEmpNo, String empNo) {
		// Same rule as checkEmpCode, but the lookup is by employee number.
		if (empNo !=null && empNo.equals(oldEmpNo)) {
			return "true";
		} else if (empNo !=null && employeeService.getByEmpNo(empNo) == null) {
			return "true";
		}
		return "false";
	}
	
	@RequiresPermissions("sys:user:edit")
	@RequestMapping(value = "import", method = RequestMethod.POST)
	public String importFile(MultipartFile file, RedirectAttributes redirectAttributes) {
		// Demo mode returns to the list with a message instead of reading the file.
		if(Global.isDemoMode()){
			addMessage(redirectAttributes, "演示模式，不允许操作！");
			return "redirect:" + adminPath + "/sys/empUser/list/?repage";
		}
		try {
			int successNum = 0;
			int failureNum = 0;
			StringBuilder failureMsg = new StringBuilder();
			ExcelImport ei = new ExcelImport(file, 1, 0);
			
			List<ImportUserEntity> list = ei.getDataList(ImportUserEntity.class);
			
			// Offices and companies are loaded once and reused for every row's lookups.
			List<Office> officeList = officeService.findAllList(new Office());
			List<Company> companyList = companyService.findAllList(new Company());
			
			for (ImportUserEntity iUser : list) {
				
				// The login code and user name are copied from the row's employee code and name,
				// so they match the employee.
				User u = new User();
				u.setLoginCode(StringUtils.trim(iUser.getEmpCode()));
				u.setUserName(StringUtils.trim(iUser.getEmpName()));
				
				Employee employee = new Employee();
				employee.setLoginInfo(u);
				employee.setMobile(StringUtils.trim(iUser.getMobile()));
				employee.setOfficePhone(StringUtils.trim(iUser.getOfficePhone()));
				employee.setEmail(StringUtils.trim(iUser.getEmail()));
				employee.setEmpCode(StringUtils.trim(iUser.getEmpCode()));
				employee.setEmpName(StringUtils.trim(iUser.getEmpName()));
				employee.setIsNewRecord(true);
				
				String officeCode = StringUtils.trim(iUser.getOfficeCode());
				String officeName = StringUtils.trim(iUser.getOfficeName());
				String companyName = StringUtils.trim(iUser.getCompanyName());
				
				employee.setOfficeName(officeName);
				employee.setCompanyName(companyName);
				// Each row has its own try, so a failing row adds to failureMsg and failureNum and
				// the loop goes on to the next.
				try{
					if ("true".equals(checkEmpCode("", employee.getEmpCode()))){
						
						BeanValidators.validateWithException(validator, employee);
						
						// Stays empty when no company name is given and is passed that way to the
						// data scope lookup below.
						String companyCode = "";
						// The company is optional, but a name that is given must resolve to a
						// code, or the row is rejected.
						if (StringUtils.isNotBlank(StringUtils.null2blank(companyName))) {
							companyCode = empUserService.getCompanyCode(companyList, companyName);
							if (!StringUtils.isNotBlank(StringUtils.null2blank(companyCode))) {
								failureMsg.append("<br/>登录名 " + employee.getEmpCode() + " 所属所属公司填写不正确，请检查填写！; ");
								failureNum++;
								continue;
							}
							
							employee.setCompanyCode(companyCode);
						}
						
						// An office code is required, and it must be found in the office list;
						// either failure skips the row.
						if (StringUtils.isBlank(StringUtils.null2blank(officeCode))) {
							failureMsg.append("<br/>登录名 " + employee.getEmpCode() + " 所属部门编号填写不正确，请检查填写; ");
							failureNum++;
							continue;
						} else {
							String value = empUserService.getOfficeCode(officeList, officeCode, 0);
							
							if (!StringUtils.isNotBlank(StringUtils.null2blank(value))) {
								failureMsg.append("<br/>登录名 " + employee.getEmpCode() + " 所属部门不存在，请检查填写; ");
								failureNum++;
								continue;
							}
						}
						
						// The code from the sheet is stored as given; the looked-up value was used
						// only as an existence check.
						employee.setOfficeCode(officeCode);
						
						// Data scopes are built for imported users only when the config value is
						// "1".
						if ("1".equals(Global.getConfig("sys.user.importUserDataScope"))) {
							// 导入用户数据范围
							u.setUserDataScopeList(empUserService.userDataScopeList(employee.getEmpCode(), companyCode, officeCode)) ;
						}
						// 保存建立的 Employee 对象
						empUserService.save(employee);
						
						successNum++;
					} else {
						failureMsg.append("<br/>登录名 " + employee.getEmpCode() + " 已存在; ");
						failureNum++;
					}
				}catch(ConstraintViolationException ex){
					failureMsg.append("<br/>登录名 " + employee.getEmpCode() + " 导入失败：");
					List<String> messageList = BeanValidators.extractPropertyAndMessageAsList(ex, ": ");
					for (String message : messageList){
						failureMsg.append(message+"; ");
					}
					failureNum++;
				}catch (Exception ex) {
					failureMsg.append("<br/>登录名 " + employee.getEmpCode() + " 导入失败：" + ex.getMessage());
					failureNum++;
				}
			}
			// The failure count is put in front of the details. For example, with three rows and
			// one duplicate the message reads 2 succeeded, then 1 failed, then that row's "已存在"
			// note.
			if (failureNum>0){
				failureMsg.insert(0, "，失败 "+failureNum+" 条用户，导入信息如下：");
			}
			addMessage(redirectAttributes, "已成功导入 "+ successNum +" 条用户" + failureMsg);
		} catch (Exception e) {
			addMessage(redirectAttributes, "导入用户失败！失败信息："+e.getMessage());
		}
		// Every outcome ends with a redirect to the list page.
		return "redirect:" + adminPath + "/sys/empUser/list/?repage";
	}

	
}
