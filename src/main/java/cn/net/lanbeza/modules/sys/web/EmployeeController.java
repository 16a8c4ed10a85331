/*
 * Serves the employee admin pages and their AJAX calls under the admin path, and is only
 * registered when miniService.enabled is false or absent. Before each handler, get loads or
 * creates an Employee from empCode and isNewRecord, and Spring binds the request parameters onto
 * that object, so save, delete and leave act on the stored record merged with the submitted
 * fields. Page handlers return view names, while the AJAX handlers return renderResult strings or
 * a Page. The Excel import runs checkEmpCode and checkEmpNo on each row before validating and
 * saving it. The template and export handlers write a workbook straight into the response, and on
 * an exception they redirect to the list with a flash message.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.beanvalidator.BeanValidators;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.excel.ExcelExport;
import cn.net.lanbeza.common.utils.excel.ExcelImport;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Post;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.service.EmployeeService;
import cn.net.lanbeza.modules.sys.service.PostService;
import cn.net.lanbeza.modules.sys.service.RoleService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;

import io.swagger.annotations.Api;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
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
 * 员工Controller
 */
@Api
@Controller
@RequestMapping(value = "${adminPath}/sys/employee")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class EmployeeController extends BaseController {

	@Autowired
	private EmployeeService employeeService;
	@Autowired
	private PostService postService;
	@Autowired
	private RoleService roleService;

	/**
	 * Spring calls this before every handler in the controller, and the object it returns is the
	 * Employee argument that request parameters are bound onto. Defaulting isLoginUser to "0"
	 * means the form and save never see a null flag, even for a new record.
	 */
	@ModelAttribute
	public Employee get(String empCode, boolean isNewRecord) {
		Employee employee = employeeService.get(empCode, isNewRecord);
		if(employee.getIsLoginUser()==null) {
			employee.setIsLoginUser("0");
		}

		return employee;
	}

	@RequiresPermissions("sys:employee:view")
	@RequestMapping(value = {"list", ""})
	public String list(Employee employee, Model model) {
		Post post = new Post();
		post.setStatus(Post.STATUS_NORMAL);
		model.addAttribute("allPosts", postService.findList(post));
		return "modules/sys/employeeList";
	}

	@RequiresUser
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<Employee> listData(Employee employee, HttpServletRequest request, HttpServletResponse response) {

		Page<Employee> page = null;
		// Both filters are widened to take in sub-units, which requires getOffice() and
		// getCompany() to return non-null objects on the bound employee.
		employee.getOffice().setIsQueryChildren(true);
		employee.getCompany().setIsQueryChildren(true);
		// isAll selects between the two service queries, and both receive the same widened filter.
		if(employee.isAll()) {
			page = employeeService.findAllPage(new Page(request, response), employee);
		} else {
			page = employeeService.findPage(new Page<Employee>(request, response), employee);
		}

		return page;
	}

	@RequiresPermissions("sys:employee:view")
	@RequestMapping(value = "form")
	public String form(Employee employee, Model model) {

		// 未指定公司时，默认为当前登录用户所在公司
		if ((employee.getCompany() == null || employee.getCompany().getId() == null) && UserUtils.getUser().getEmployee() != null) {
			// Only company and office are defaulted, and only when the current user has an
			// employee record; a user without one leaves the fields empty.
			employee.setCompany(UserUtils.getUser().getEmployee().getCompany());
		}
		// 未指定部门时，默认为当前登录用户所在部门
		if ((employee.getOffice() == null || employee.getOffice().getId() == null) && UserUtils.getUser().getEmployee() != null) {
			employee.setOffice(UserUtils.getUser().getEmployee().getOffice());
		}

		// 获取已经分配的岗位信息
		employee.setPostList(postService.getPostByEmployee(employee));

		// This is the same bound object, now carrying the defaulted company, office and assigned
		// posts.
		model.addAttribute("employee", employee);

		// Posts offered on the form are limited to normal status, while roles are listed with an
		// empty Role as criteria, so no filter is applied.
		Post post = new Post();
		post.setStatus(Post.STATUS_NORMAL);
		model.addAttribute("allPosts", postService.findList(post));
		model.addAttribute("allRoles", roleService.findList(new Role()));

		return "modules/sys/employeeForm";
	}

	@RequiresPermissions("sys:employee:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(Employee employee, Model model, RedirectAttributes redirectAttributes) {

		StringBuilder message = new StringBuilder();
		// beanValidator fills message with the violations; when it fails nothing is saved and the
		// messages go back with result "false".
		if (!beanValidator(message, employee)) {
			return renderResult("false", message);
		}
		//新增或编辑保存
		employeeService.save(employee);

		return renderResult("true", "保存员工'" + employee.getEmpName() + "'成功！");
	}

	@RequiresPermissions("sys:employee:delete")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(Employee employee) {

		// The name in the reply comes from the employee loaded by get, so it is still available
		// after the delete.
		employeeService.deleteEmployee(employee);

		return renderResult("true", "删除员工'" + employee.getEmpName() + "'成功！");
	}

	@RequiresPermissions("sys:employee:leave")
	@ResponseBody
	@RequestMapping(value = "leave")
	public String leave(Employee employee) {

		employeeService.leaveEmployee(employee);

		return renderResult("true", "操作员工'" + employee.getEmpName() + "'离职成功！");
	}

	/**
	 * 下载员工数据导入模板
	 */
	@RequiresPermissions("sys:employee:view")
	@RequestMapping(value = "import/template")
	public String importFileTemplate(HttpServletResponse response, RedirectAttributes redirectAttributes) {

		try {
			String fileName = "员工数据导入模板.xlsx";
			List<Employee> list = Lists.newArrayList();
			// A copy, so the cached session user is not changed
			Employee employee = SerializationUtils.clone(UserUtils.getUser().getEmployee());
			// SerializationUtils.clone returns null for a null argument, so a user without an
			// employee record, or one with a blank code, gets a template with no sample row.
			if(employee != null && StringUtils.isNotBlank(employee.getEmpCode())) {
				//查询岗位信息
				employee.setPostList(postService.getPostByEmployee(employee));
				//获取创建人、更新人
				employee.setLoginInfo(UserUtils.getUser());
				list.add(employee);
			}
			// The handler returns null after the workbook has been written to the response, so no
			// view is rendered.
			new ExcelExport("员工数据", Employee.class, 2).setDataList(list).write(response, fileName).dispose();
			return null;
		} catch (Exception e) {
			addMessage(redirectAttributes, "导入模板下载失败！失败信息："+e.getMessage());
		}

		return "redirect:" + adminPath + "/sys/employee/?repage";
	}

	/**
	 * 导出员工数据
	 */
	@RequiresPermissions("sys:employee:view")
	@RequestMapping(value = "export", method=RequestMethod.POST)
	public String exportFile(Employee employee, HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes) {

		try {
			// The file name carries a fourteen-digit timestamp down to the second, so repeated
			// exports get distinct names.
			String fileName = "员工数据" + DateUtils.getDate("yyyyMMddHHmmss")+".xlsx";
			List<Employee> list = employeeService.findExportList(employee);
			new ExcelExport("员工数据", Employee.class).setDataList(list).write(response, fileName).dispose();
			return null;
		} catch (Exception e) {
			addMessage(redirectAttributes, "导出员工失败！失败信息："+e.getMessage());
		}

		return "redirect:" + adminPath + "/sys/employee/?repage";
	}


	/**
	 * 导入员工数据
	 */
	@RequiresPermissions("sys:employee:edit")
	@RequestMapping(value = "import", method=RequestMethod.POST)
	public String importFile(MultipartFile file, RedirectAttributes redirectAttributes) {

		// In demo mode the import is refused before the uploaded file is read.
		if(Global.isDemoMode()){
			addMessage(redirectAttributes, "演示模式，不允许操作！");
			return "redirect:" + adminPath + "/sys/employee/?repage";
		}
		try {
			int successNum = 0;
			int failureNum = 0;
			StringBuilder failureMsg = new StringBuilder();
			ExcelImport ei = new ExcelImport(file, 1, 0);
			List<Employee> list = ei.getDataList(Employee.class);
			// Each row is handled on its own, so a failing row is counted and described without
			// stopping the others, and rows saved earlier stay saved.
			for (Employee employee: list){
				try{
					//判断员工编号、工号是否已存在
					if ("true".equals(checkEmpCode("", employee.getEmpCode()))
							&& (StringUtils.isBlank(employee.getEmpNo()) || "true".equals(checkEmpNo("", employee.getEmpNo())))){
						// Validation runs only after the uniqueness checks pass, and a violation
						// is caught below with one message per property.
						BeanValidators.validateWithException(validator, employee);
						// A blank employee number falls back to the employee code, which the check
						// above has already tested for duplicates as a code.
						if(StringUtils.isBlank(employee.getEmpNo())) {
							employee.setEmpNo(employee.getEmpCode());
						}

						//新增或编辑保存，导入数据保存
						employee.setIsNewRecord(true);
						// Marking the row as new makes save insert it rather than update a record
						// keyed by its code.
						employeeService.save(employee);
						successNum++;
					}else{
						// This branch handles both a taken code and a taken number, but the
						// message names only the code.
						failureMsg.append("<br/>员工编号 "+employee.getEmpCode()+" 已存在; ");
						failureNum++;
					}
				}catch(ConstraintViolationException ex){
					failureMsg.append("<br/>员工编号 "+employee.getEmpCode()+" 导入失败：");
					List<String> messageList = BeanValidators.extractPropertyAndMessageAsList(ex, ": ");
					for (String message : messageList){
						failureMsg.append(message+"; ");
					}
					failureNum++;
				}catch (Exception ex) {
					failureMsg.append("<br/>员工编号 "+employee.getEmpCode()+" 导入失败："+ex.getMessage());
					failureNum++;
				}
			}
			if (failureNum>0){
				// Example: with 3 rows saved and 2 failed, the flash reads "已成功导入 3 条员工，失败 2
				// 条员工，导入信息如下：" followed by the two row messages.
				failureMsg.insert(0, "，失败 "+failureNum+" 条员工，导入信息如下：");
			}
			addMessage(redirectAttributes, "已成功导入 "+successNum+" 条员工"+failureMsg);
		} catch (Exception e) {
			e.printStackTrace();
			addMessage(redirectAttributes, "导入员工失败！失败信息："+e.getMessage());
		}
		return "redirect:" + adminPath + "/sys/employee/?repage";
	}


	@ResponseBody
	@RequiresPermissions("sys:employee:edit")
	@RequestMapping(value = "checkEmpCode")
	public String checkEmpCode(String oldEmpCode, String empCode) {
		// "true" means the code may be used: either it equals the old value, as when editing
		// without changing it, or no employee has it yet. A null code is always "false". The
		// import passes "" as the old code, so only the lookup decides there.
		if (empCode != null && empCode.equals(oldEmpCode)) {
			return "true";
		} else if (empCode != null && employeeService.get(empCode) == null) {
			return "true";
		}
		return "false";
	}

	@ResponseBody
	@RequiresPermissions("sys:employee:edit")
	@RequestMapping(value = "checkEmpNo")
	public String checkEmpNo(String oldEmpNo, String empNo) {
		// Same rule as checkEmpCode, but the lookup goes by employee number through getByEmpNo.
		if (empNo != null && empNo.equals(oldEmpNo)) {
			return "true";
		} else if (empNo != null && employeeService.getByEmpNo(empNo) == null) {
			return "true";
		}
		return "false";
	}

	/**
	 * 员工Select选择
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = "employeeSelect")
	public String employeeSelect(Employee employee, HttpServletRequest request, Model model) {
		// The selectData parameter is passed to the view unchanged.
		model.addAttribute("selectData", request.getParameter("selectData"));
		return "modules/sys/employeeSelect";
	}

}
