/*
 * Company tree service that adds data-scope filtering, office links, role data-scope grants and
 * cache clearing around TreeService CRUD. findList adds a "dsf" condition through DataScopeUtils
 * before querying, while findAllList skips it. For a new company, save first generates an id and a
 * scope entry. It then saves the row, rewrites the company–office links and grants each role scope
 * over the company and its ancestors. Last, it clears both company caches, as every other write
 * method here does. getOffices reads the links back into one comma-joined office.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.CompanyDao;
import cn.net.lanbeza.modules.sys.dao.RoleDao;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.utils.DataScopeUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 机构Service
 */
@Service
@Transactional(readOnly = true)
public class CompanyService extends TreeService<CompanyDao, Company> {

	@Autowired
	private RoleDao roleDao;

	@Override
	public Company get(String companyCode) {
		return super.get(companyCode);
	}

	@Override
	public List<Company> findList(Company company) {
		// Fills the "dsf" condition for table company_m aliased a before the query runs.
		DataScopeUtils.genSql(company, "dsf", "company_m", "a");
		return super.findList(company);
	}

	/**
	 * 查询所有
	 * @return
	 */
	@Override
	public List<Company> findAllList(Company company) {
		// Same query as findList but without the data-scope condition.
		return super.findList(company);
	}

	/**
	 * isAll为true时返回全部公司，否则返回公司列表缓存
	 * @param isAll
	 * @return
	 */
	public List<Company> findList(Boolean isAll){
		// A null isAll is treated as false and returns the cached company list.
		if (isAll != null && isAll){
			return UserUtils.getCompanyAllList();
		}else{
			return UserUtils.getCompanyList();
		}
	}

	@Override
	@Transactional(readOnly = false)
	public void save(Company company) {

		if (company.getIsNewRecord()){
			// Only new records get a generated id and an initial SYS_COMPANY scope row keyed by
			// the parent code; updates keep theirs.
			genIdAndValid(company, company.getViewCode());
			//机构保存后，同时保存机构与自己上级机构所有人有权管理的数据权限
			DataScopeUtils.insertDataScope("SYS_COMPANY", company.getParentCode(), company.getCompanyCode());
		}

		super.save(company); // 更新公司信息

		// -----------更新公司中的部门信息----------------------------------------------------------------
		//先删除原来的所有部门信息
		dao.deleteOfficesOfCompany(company);

		//再插入新部门信息
		if (company.getOffice().getOfficeCode() != null && StringUtils.isNotBlank(company.getOffice().getOfficeCode())) {
			// The old links were deleted just above, so this loop rebuilds them with one row per
			// comma-separated code: "O1,O2" inserts two rows, and a blank officeCode leaves none.
			String[] officeCodes = company.getOffice().getOfficeCode().split(",");
			for (int i = 0; i < officeCodes.length; i++) {
				Company companyOffice = new Company();
				Office office = new Office();
				office.setId(officeCodes[i]);
				companyOffice.setCompanyCode(company.getCompanyCode());
				companyOffice.setOffice(office);
				dao.insertOfficesOfCompany(companyOffice);
			}
		} // -----------end 更新公司中的部门信息-----------------------------------------------------------

		// -----------授权公司时同时授权公司本身及其上级所有权限----------------------------------------------
		if (company.getRoleCodes() != null) {
			for (String roleCode : company.getRoleCodes()) {
				// The concatenation relies on parentCodes ending with a comma: parentCodes "A,B,"
				// and id "C" give "A,B,C", and each code other than Company.ROOT_CODE gets a
				// SYS_COMPANY scope row for this role.
				String companyCodes = company.getParentCodes() + company.getId();
				for (String companyCode : companyCodes.split(",")) {
					if (!Company.ROOT_CODE.equals(companyCode)) {
						Role role = new Role();
						role.setRoleCode(roleCode);
						role.setCtrlType("SYS_COMPANY");
						role.setCtrlData(companyCode);
						// The JSON repeats the same role code, control type and company code as
						// the fields set above.
						role.setRoleDataScopeListJson("[{\"roleCode\":\"" + roleCode + "\",\"ctrlType\":\"" + "SYS_COMPANY" +"\",\"ctrlData\":\"" +companyCode +"\"}]");
						// Inserted only when no matching scope row exists, so saving again does
						// not duplicate grants.
						if (roleDao.findRoleDataScopeCount(role)==0){
							roleDao.insertRoleDataScope(role);
						}
					}
				}
			}
		}// -----------end 授权公司时同时授权公司本身及其上级所有权限---------------------------------------------------------

		// Both cached company lists are dropped after the write so findList(Boolean) does not
		// return pre-save data.
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_LIST);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_ALL_LIST);

	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Company company) {
		super.delete(company);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_LIST);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_ALL_LIST);
	}

	public List<Company> getEnabledList(Company company){
		return dao.getEnabledList(company);
	}

	@Transactional(readOnly = false)
	public void disable(Company company){
		dao.disable(company);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_LIST);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_ALL_LIST);
	}

	@Transactional(readOnly = false)
	public void disableByGroup(Company company){
		dao.disableByGroup(company);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_LIST);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_ALL_LIST);
	}

	@Transactional(readOnly = false)
	public void enable(Company company){
		dao.enable(company);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_LIST);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_ALL_LIST);
	}

	@Transactional(readOnly = false)
	public void enableByGroup(Company company){
		dao.enableByGroup(company);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_LIST);
		UserUtils.removeCache(UserUtils.CACHE_COMPANY_ALL_LIST);
	}


	/**
	 * Joins the codes and names of the linked offices into comma-separated strings and sets them
	 * as a single Office, the reverse of the split in save. Links O1/Sales and O2/HR give code
	 * "O1,O2" and name "Sales,HR". With no links the company is returned unchanged.
	 */
	@Transactional(readOnly = true)
	public Company getOffices(Company company) {
		String officeCodes = "";
		String officeNames = "";
		List<Company> list = dao.selectOfficesOfCompany(company);
		if(list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Company companyOffice = list.get(i);
				officeCodes = officeCodes + companyOffice.getOffice().getOfficeCode() + ",";
				officeNames = officeNames + companyOffice.getOffice().getOfficeName() + ",";
			}

			// Drops the trailing comma added by the loop; this only works because the list is
			// non-empty here.
			officeCodes = officeCodes.substring(0, officeCodes.length() - 1);
			officeNames = officeNames.substring(0, officeNames.length() - 1);
			Office office = new Office();
			office.setOfficeCode(officeCodes);
			office.setOfficeName(officeNames);
			company.setOffice(office);
		}

		return company;
	}


	@Transactional(readOnly = true)
	public List<Company> findCompanyByOfficeCode(Company company){
		return dao.findCompanyByOfficeCode(company);
	}
}
