/*
 * MyBatis mapper for the company tree on the default data source. It inherits the tree CRUD
 * operations and adds status changes for one company or a whole subtree, plus maintenance and
 * lookup of the company-to-department relation. Every method takes a Company whose fields carry
 * the keys or the values.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Company;

import java.util.List;

/**
 * 公司DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface CompanyDao extends TreeDao<Company> {

    /**
     * 删除公司包含的部门关系
     */
    int deleteOfficesOfCompany(Company company);

    /**
     * 插入公司与部门（company.office.officeCode）的关系
     */
    int insertOfficesOfCompany(Company company);

    /**
     * 公司的启用状态的下级公司
     */
    List<Company> getEnabledList(Company company);

    /**
     * Single-company counterpart of disableByGroup, which also covers every subordinate company.
     */
    int disable(Company company);

    /**
     * 停用公司及其全部下级
     */
    int disableByGroup(Company company);

    /**
     * Single-company counterpart of enableByGroup.
     */
    int enable(Company company);

    /**
     * 启用公司及其全部下级
     */
    int enableByGroup(Company company);

    /**
     * 公司包含的部门（结果放在office.officeCode、office.officeName）
     */
    List<Company> selectOfficesOfCompany(Company company);

    /**
     * 包含某部门（company.office.officeCode）的公司
     */
    List<Company> findCompanyByOfficeCode(Company company);
}
