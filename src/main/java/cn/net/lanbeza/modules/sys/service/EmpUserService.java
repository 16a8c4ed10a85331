/*
 * Maintains an employee together with its login user as one unit: saves and deletes go through
 * EmployeeService first and then UserService, inside one writable transaction. List and page
 * queries first add data-scope conditions chosen by the sys.user.search.condition setting. Helper
 * methods map names to codes over in-memory lists. Another builds the data-scope entries a user
 * gets from an office's subtree, its ancestors and a company. get(String) always throws; lookups
 * go through getByUserCode.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.EmpUserDao;
import cn.net.lanbeza.modules.sys.dao.OfficeDao;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;
import cn.net.lanbeza.modules.sys.utils.DataScopeUtils;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 人员与用户信息业务
 */
@Service
@Transactional(readOnly = true)
public class EmpUserService extends CrudService<EmpUserDao, Employee> {

	@Autowired
	private EmployeeService employeeService;
	@Autowired
	private UserService userService;
	@Autowired
	private OfficeDao officeDao;


	@Override
	public Employee get(String empCode) {
		throw new ServiceException("方法未实现，请调用getByUserCode方法。");
	}

	public Employee getByUserCode(String userCode) {
		return dao.getByUserCode(new User(userCode));
	}

	/**
	 * Returns the stored employee, or a new empty Employee when userCode is blank or unknown; with
	 * isNewRecord true, an existing employee raises the id-exists validation exception.
	 */
	public Employee getByUserCode(String userCode, boolean isNewRecord) {
		Employee entity = null;
		if (StringUtils.isNotBlank(userCode)) {
			entity = getByUserCode(userCode);
			if (isNewRecord && entity != null ) {
				throw this.getValidationIdExistsException();
			}
		}
		if (entity == null) {
			try {
				entity = new Employee();
			} catch (Exception e) {
				throw new ServiceException(e);
			}
		}
		return entity;
	}

	@Override
	public List<Employee> findList(Employee employee) {
		settingCondition(employee);
		return super.findList(employee);
	}

	/**
	 * 根据sys.user.search.condition配置，决策涉及公司及部门参数的条件处理：
	 * 未配置或配置为OR时公司与部门条件合并为“或”的关系，否则分别按公司、部门生成“与”的条件。
	 * @param employee
	 */
	private void settingCondition(Employee employee) {
		// An employee flagged isAll gets no data-scope condition at all.
		if (!employee.isAll()) {
			String condition = Global.getConfig("sys.user.search.condition");
			// The setting is compared after upper-casing, so "or" also selects the merged single
			// "dsf" condition.
			if (StringUtils.isBlank(condition) || (StringUtils.isNotBlank(condition) && "OR".equals(condition.toUpperCase()))) {
				DataScopeUtils.genSql(employee, "dsf", "company_m,office_m", "c,o");
			} else {
				// 登陆用户隶属机构的权限控制处理
				DataScopeUtils.genSql(employee, "dsf", "company_m", "c");
				// 登陆用户隶属机构的权限控制处理
				DataScopeUtils.genSql(employee, "dsf2", "office_m", "o");
			}
		}
	}

	/**
	 * 查询全部用户
	 * @return
	 */
	@Override
	public List<Employee> findAllList(Employee employee) {
		// Calls the parent's findList directly, so settingCondition is not applied and no
		// data-scope condition is added.
		return super.findList(employee);
	}

	@Override
	public Page<Employee> findPage(Page<Employee> page, Employee employee) {

		settingCondition(employee);

		return super.findPage(page, employee);
	}

	@Override
	@Transactional(readOnly = false)
	public void save(Employee employee) {
		// The login user rides on the employee: its login code becomes the employee number for new
		// records, and its user name fills a blank employee name.
		User user = employee.getLoginInfo();
		if (employee.getIsNewRecord()){
			employee.setEmpNo(user.getLoginCode());
		}
		if(StringUtils.isBlank(employee.getEmpName())){
			employee.setEmpName(user.getUserName());
		}
		employee.setIsLoginUser("0");
		// Saved before the user so the user's refCode and refName are copied from the employee
		// after its save.
		employeeService.save(employee);

		user.setRefCode(employee.getEmpCode());
		user.setRefName(employee.getEmpName());
		user.setUserType("1"); //人员用户
		user.setMobile(employee.getMobile());
		user.setPhone(employee.getOfficePhone());
		user.setEmail(employee.getEmail());
		// The user follows the employee's new-record flag, so both are inserted together or both
		// updated.
		user.setIsNewRecord(employee.getIsNewRecord());
		userService.save(user);
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Employee employee) {
		employeeService.delete(employee);
		userService.delete(employee.getLoginInfo());
	}

	/**
	 * 离职。
	 * @param employee
	 */
	@Transactional(readOnly = false)
	public int disableUser(Employee employee) {
		employeeService.leaveEmployee(employee); //先做人员离职更新
		return userService.disableUser(employee.getLoginInfo());
	}

	/**
	 * 离职重新激活。
	 * @param employee
	 */
	@Transactional(readOnly = false)
	public int activateUser(Employee employee) {
		employeeService.activateEmployee(employee); //先做人员激活更新
		return userService.activateUser(employee.getLoginInfo());
	}


	/**
	 * Type 1 maps officeName to officeCode; any other type maps officeCode to officeName.
	 * String.valueOf turns a missing key into the text "null", and the empty string comes back
	 * only when the map itself is null.
	 */
	public String getOfficeCode(List<Office> officeList, String key, int type) {
		//1 根据officeName获取officeCode
		String entityCode = "";
		if (type == 1) {
			Map map = ListUtils.extractToMap(officeList, "officeName", "officeCode");
			if (map != null) {
				entityCode = String.valueOf(map.get(key));
			}
		}
		//其他 根据officeCode获取officeName
		else {
			Map map = ListUtils.extractToMap(officeList, "officeCode", "officeName");
			if (map != null) {
				entityCode = String.valueOf(map.get(key));
			}
		}
		return entityCode;
	}


	/**
	 * Same lookup keyed by company name; an unknown name also yields the text "null".
	 */
	public String getCompanyCode(List<Company> companyList, String key) {
		//根据companyName获取companyCode
		String entityCode = "";
		Map map = ListUtils.extractToMap(companyList, "companyName", "companyCode");
		if (map != null) {
			entityCode = String.valueOf(map.get(key));
		}
		return entityCode;
	}

	/**
	 * 根据用户的部门、机构信息设置用户可管理数据
	 * @param userCode
	 * @param companyCode
	 * @param officeCode
	 * @return
	 */
	public List<UserDataScope> userDataScopeList(String userCode, String companyCode, String officeCode){
		List<UserDataScope> list = Lists.newArrayList();
		Office o = new Office();
		o.setOfficeCode(officeCode);

		// When the office code matches no office, no SYS_OFFICE entries are added.
		Office of = officeDao.get(o);
		//部门 数据可管理权限设置
		if (of!=null){
			// Builds a prefix pattern from the office's ancestor path, its own code and ",%":
			// ancestors "A,B," and code "C" give "A,B,C,%", matching every office below C.
			String parentCodes = of.getParentCodes()+officeCode+",%";
			Office off = new Office();
			off.setParentCodes(parentCodes); // ①按上级编码前缀获取本部门的所有下级部门
			List<Office>  ofList= officeDao.findList(off);
			for (Office office:ofList) {
				UserDataScope uds = new UserDataScope();
				uds.setUserCode(userCode);
				uds.setCtrlType("SYS_OFFICE");
				uds.setCtrlData(office.getOfficeCode());
				list.add(uds);
			}
			// Splitting the pattern yields the ancestors, the office itself and a final "%"
			// element; "A,B,C,%" gives A, B, C and %.
			String[] officeCodes = parentCodes.split(",");
			List<Office>  oList= dao.getTopOfficeListByOfficeCode(officeCodes); // ②按上级编码获取上级层级的部门
			// Entries are appended in query order, the subtree first and then the ancestor levels.
			for (Office ofx :oList) {
				UserDataScope uds = new UserDataScope();
				uds.setUserCode(userCode);
				uds.setCtrlType("SYS_OFFICE");
				uds.setCtrlData(ofx.getOfficeCode());
				list.add(uds);
			}
		}
		//公司自己 数据可管理权限设置
		if (StringUtils.isNotBlank(StringUtils.null2blank(companyCode))){
			UserDataScope uds = new UserDataScope();
			uds.setUserCode(userCode);
			uds.setCtrlType("SYS_COMPANY");
			uds.setCtrlData(companyCode);
			list.add(uds);
		}

		return list;
	}

}
