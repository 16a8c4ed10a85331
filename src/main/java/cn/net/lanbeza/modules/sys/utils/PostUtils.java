/*
 * Answers whether a user's employee record holds a post with a given code, either for the current
 * user or for a user found by code. Both methods fetch that employee's posts through the service
 * and scan them; an employee still flagged as a new record yields false without any lookup.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Post;
import cn.net.lanbeza.modules.sys.service.PostService;

import java.util.List;

/**
 * 岗位工具类。
 */
public class PostUtils {
	
	/**
	 * The bean is fetched when Static is first touched, so the Spring context must be ready by the
	 * first post lookup.
	 */
	private static final class Static {
		private static PostService postService = SpringContextHolder.getBean(PostService.class);
	}
	
	/**
	 * 判断当前用户是否包含指定的岗位
	 * @param postCode 岗位编码
	 * @return boolean
	 */
	public static boolean containsCurrentUserPost(String postCode) {
		Employee employee = UserUtils.getUser().getEmployee();
		if (!employee.getIsNewRecord()){
			List<Post> list = Static.postService.getPostByEmployee(employee);
			for (Post e: list) {
				// Matching is exact and case-sensitive, and the first matching post ends the scan
				// with true.
				if (e.getPostCode().equals(postCode)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断指定用户是否包含指定的岗位
	 * @param userCode 用户编码
	 * @param postCode 岗位编码
	 * @return boolean
	 */
	public static boolean containsUserPost(String userCode, String postCode) {
		Employee employee = UserUtils.get(userCode).getEmployee();
		if (!employee.getIsNewRecord()){
			List<Post> list = Static.postService.getPostByEmployee(employee);
			for (Post e: list) {
				if (e.getPostCode().equals(postCode)) {
					return true;
				}
			}
		}
		return false;
	}
}
