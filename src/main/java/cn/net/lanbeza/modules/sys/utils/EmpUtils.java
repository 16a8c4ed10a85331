/*
 * Resolves Employee records, either by code through a Spring-provided EmployeeDao or from the
 * current user's attached reference object.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.EmployeeDao;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.User;

public class EmpUtils {

    /**
     * Holder class, so the DAO bean is looked up on the first call to get rather than when
     * EmpUtils loads.
     */
    private static final class Static{
        private static EmployeeDao employeeDao=SpringContextHolder.getBean(EmployeeDao.class);
    }
    public static Employee get(String empCode){
        return Static.employeeDao.get(new Employee(empCode));
    }
    public static  Employee  getEmployee(){
        User user=UserUtils.getUser();
        Employee employee=null;
        // Only user type "1" reads the reference object; other types yield an empty Employee,
        // never null.
        if("1".equals(user.getUserType()))
        {
          employee=(Employee)UserUtils.getUser().getRefObj();
        }
        if(employee==null)
            employee=new Employee();
        return  employee;
    }
}
