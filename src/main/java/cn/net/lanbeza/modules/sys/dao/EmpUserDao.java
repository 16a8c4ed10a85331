package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

/**
 * 前端员工管理DAO接口
 */
@MyBatisDao(entity = Employee.class, dataSourceName = "default")
public interface EmpUserDao extends CrudDao<Employee> {

    /**
     * 根据登录名称获取用户
     * @param user
     * @return
     */
    public Employee getByUserCode(User user);


    /**
     * 根据部门编码获取顶级部门列表
     * @param officeCodes
     * @return
     */
    public List<Office> getTopOfficeListByOfficeCode(String[] officeCodes);
}
