/*
 * MyBatis mapper for employees on the default data source. Deletion is logical, and the
 * employee-post relation is kept through an insert method and a delete method that both take an
 * Employee.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Employee;

/**
 * 员工DAO接口（删除为逻辑删除：status='1'）
 */
@MyBatisDao(dataSourceName = "default")
public interface EmployeeDao extends CrudDao<Employee> {

    /**
     * 按工号获取员工，不含已删除
     */
    Employee getByEmpNo(Employee employee);

    /**
     * 插入员工岗位（employee.postList）
     */
    int insertEmployeePost(Employee employee);

    /**
     * Counterpart of insertEmployeePost; it removes the employee's post relations.
     */
    int deleteEmployeePost(Employee employee);

    /**
     * 更新员工状态（离职、激活）
     */
    int updateStatus(Employee employee);
}
