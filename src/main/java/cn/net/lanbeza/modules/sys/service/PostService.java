/*
 * Looks up posts and changes their status through PostDao. Reads run in read-only transactions,
 * while disable and enable switch to writable ones to store status "2" or "0".
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.PostDao;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Post;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 岗位Service
 */
@Service
@Transactional(readOnly = true)
public class PostService extends CrudService<PostDao, Post> {

	/**
	 * 根据岗位名称获取岗位
	 */
	public Post getByName(String postName) {
		// A probe entity carrying only the name serves as the DAO query parameter.
		Post post = new Post();
		post.setPostName(postName);
		return dao.getByName(post);
	}

	/**
	 * 员工的岗位列表
	 */
	public List<Post> getPostByEmployee(Employee employee) {
		return dao.findListByEmployee(employee);
	}

	/**
	 * 停用岗位
	 */
	@Transactional(readOnly = false)
	public void disable(Post post) {
		post.setStatus("2");
		// preUpdate runs before the DAO call, so any fields it sets are included in the status
		// update.
		post.preUpdate();
		dao.updateStatus(post);
	}

	/**
	 * 启用岗位
	 */
	@Transactional(readOnly = false)
	public void enable(Post post) {
		post.setStatus("0");
		post.preUpdate();
		dao.updateStatus(post);
	}
}
