/*
 * Service layer for employees, built on CrudService's generic persistence. List and export queries
 * first add a data-scope filter to the criteria; findAllPage skips it. save stores the employee,
 * rewrites its post links, and can create a linked login user through UserService. Delete, leave
 * and activate mirror the employee change onto that user's status ("1", "2", "0"), keyed by
 * employee code.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.EmployeeDao;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Post;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.DataScopeUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 员工Service
 */
@Service
@Transactional(readOnly = true)
public class EmployeeService extends CrudService<EmployeeDao, Employee> {

	/**
	 * Used to create the linked login user and to change its status.
	 */
	@Autowired
	private UserService userService;

	/**
	 * 根据员工工号获取员工
	 */
	public Employee getByEmpNo(String empNo) {
		Employee employee = new Employee();
		employee.setEmpNo(empNo);
		// The DAO looks up by a probe entity that carries only the employee number.
		return dao.getByEmpNo(employee);
	}

	/**
	 * 按数据权限分页查询
	 */
	@Override
	public Page<Employee> findPage(Page<Employee> page, Employee employee) {
		// Fills the "dsf" filter on the criteria from the table names "company_m,office_m" and
		// aliases "c,o", then runs the normal paged query; the call has to come before
		// super.findPage for the filter to apply.
		DataScopeUtils.genSql(employee, "dsf", "company_m,office_m", "c,o");
		return super.findPage(page, employee);
	}

	/**
	 * 分页查询（不限数据权限）
	 */
	public Page<Employee> findAllPage(Page<Employee> page, Employee employee) {
		return super.findPage(page, employee);
	}

	/**
	 * 导出数据（按数据权限）
	 */
	public List<Employee> findExportList(Employee employee) {
		// Same data-scope filter as findPage, but returns the full list without paging.
		DataScopeUtils.genSql(employee, "dsf", "company_m,office_m", "c,o");
		return dao.findList(employee);
	}

	/**
	 * 保存员工及其岗位；isLoginUser为1且还没有登录账号时，以员工编码为登录账号创建人员用户
	 */
	@Override
	@Transactional(readOnly = false)
	public void save(Employee employee) {
		// Runs before super.save and is given empNo.
		genIdAndValid(employee, employee.getEmpNo());
		super.save(employee);
		// 更新员工岗位关系
		if (employee.getPostList() != null) {
			dao.deleteEmployeePost(employee);
			// The loop stops at the first post with a non-blank code, so insertEmployeePost runs
			// at most once and receives the whole employee. An empty or all-blank list leaves the
			// employee with no post links.
			for (Post post : employee.getPostList()) {
				if (post != null && StringUtils.isNotBlank(post.getPostCode())) {
					dao.insertEmployeePost(employee);
					break;
				}
			}
		}
		// A user is created only when isLoginUser is "1" and no user exists under the employee
		// code, so saving again does not create a second account.
		if ("1".equals(employee.getIsLoginUser()) && UserUtils.get(employee.getEmpCode()) == null) {
			User user = new User();
			user.setLoginCode(employee.getEmpCode());
			user.setUserName(employee.getEmpName());
			// User type "1" and refCode tie this account back to the employee, the same keys
			// updateUserStatus uses later.
			user.setUserType("1");
			user.setRefCode(employee.getEmpCode());
			user.setRefName(employee.getEmpName());
			user.setMobile(employee.getMobile());
			user.setPhone(employee.getOfficePhone());
			user.setEmail(employee.getEmail());
			userService.addUser(user);
		}
	}

	/**
	 * 删除员工、岗位关系及其登录账号
	 */
	@Transactional(readOnly = false)
	public void deleteEmployee(Employee employee) {
		delete(employee);
		dao.deleteEmployeePost(employee);
		// Status "1" on the user is treated by the login realm as a missing account.
		updateUserStatus(employee, "1");
	}

	/**
	 * 员工离职，同时停用其登录账号
	 */
	@Transactional(readOnly = false)
	public void leaveEmployee(Employee employee) {
		employee.setStatus("2");
		employee.preUpdate();
		dao.updateStatus(employee);
		// Status "2" on the user makes login fail with DisabledAccountException.
		updateUserStatus(employee, "2");
	}

	/**
	 * 离职员工重新激活，同时激活其登录账号
	 */
	@Transactional(readOnly = false)
	public void activateEmployee(Employee employee) {
		employee.setStatus("0");
		employee.preUpdate();
		dao.updateStatus(employee);
		// Status "0" returns the user to normal and lets it log in again.
		updateUserStatus(employee, "0");
	}

	/**
	 * 按人员编号更新人员用户的状态（人员用户的用户编码即员工编码，用于清除其缓存）
	 */
	private void updateUserStatus(Employee employee, String status) {
		// The user code is set to the employee code, matching the code under which save creates
		// the account.
		User user = new User(employee.getEmpCode());
		user.setRefCode(employee.getEmpCode());
		user.setUserType("1");
		user.setStatus(status);
		userService.updateUserStatusByRefCode(user);
	}
}
