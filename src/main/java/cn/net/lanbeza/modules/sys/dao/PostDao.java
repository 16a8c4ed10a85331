/*
 * MyBatis mapper for posts on the default data source. It adds a name lookup, an employee's posts
 * and status changes to the inherited CRUD operations.
 */
package cn.net.lanbeza.modules.sys.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Post;

import java.util.List;

/**
 * 岗位DAO接口
 */
@MyBatisDao(dataSourceName = "default")
public interface PostDao extends CrudDao<Post> {

    /**
     * Looks up a post by the name set on the probe object.
     */
    Post getByName(Post post);

    /**
     * 员工（employee.empCode）的岗位
     */
    List<Post> findListByEmployee(Employee employee);

    /**
     * 更新岗位状态（停用、启用）
     */
    int updateStatus(Post post);
}
