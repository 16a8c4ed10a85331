/*
 * Checks role membership, either through the current subject's hasRole or by scanning a named
 * user's role list for a matching code; each contains method only delegates to its has
 * counterpart.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.modules.sys.entity.Role;

import java.util.List;

public class RoleUtils {

	public static boolean hasCurrentUserRole(String roleCode) {
		return UserUtils.getSubject().hasRole(roleCode);
	}

	public static boolean containsCurrentUserRole(String roleCode) {
		return hasCurrentUserRole(roleCode);
	}

	public static boolean hasUserRole(String userCode, String roleCode) {
		List<Role> list = UserUtils.get(userCode).getRoleList();
		for(Role e : list) {
			// Exact, case-sensitive match on role code; the first hit returns true, and no match
			// falls through to false.
			if(e.getRoleCode().equals(roleCode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsUserRole(String userCode, String roleCode) {
		return hasUserRole(userCode, roleCode);
	}

}
