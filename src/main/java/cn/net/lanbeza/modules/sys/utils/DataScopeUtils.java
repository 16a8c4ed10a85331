/*
 * Builds SQL filter fragments that limit queries to the codes the current user may manage, and
 * extends those grants when a child record is created. genSql writes either an empty string or an
 * " AND (...)" clause into the entity's sqlMap. Each listed type adds a "column IN (user grants
 * UNION role grants)" test, and the tests are joined by OR. insertDataScope copies the grants on a
 * parent code to a new code, for users and for roles.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.RoleDao;
import cn.net.lanbeza.modules.sys.dao.UserDao;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据权限工具类：按当前用户可管理的数据（用户数据权限sys_user_data_scope与其角色的数据权限sys_role_data_scope之并集）生成SQL条件
 */
public class DataScopeUtils {

	/**
	 * Holder class: the DAO beans are fetched from Spring when Static is first used, not when
	 * DataScopeUtils loads.
	 */
	private static final class Static {
		private static UserDao userDao = SpringContextHolder.getBean(UserDao.class);
		private static RoleDao roleDao = SpringContextHolder.getBean(RoleDao.class);
	}

	/**
	 * 把数据权限条件放入entity.getSqlMap()的sqlMapKey中，供mapper的${sqlMap.xxx}使用。
	 * 超级管理员或拥有“全部数据”（dataScope为1）角色的用户不加条件。
	 * @param entity 查询实体
	 * @param sqlMapKey 条件键，如 dsf
	 * @param types 控制类型，逗号分隔：company_m公司、office_m部门、role_m角色，多个之间为“或”
	 * @param aliases 表别名，与types按位置对应，如 "c,o" 即 c.company_code、o.office_code
	 */
	public static void genSql(DataEntity<?> entity, String sqlMapKey, String types, String aliases) {
		User user = UserUtils.getUser();
		if (user.isSuperAdmin() || isDataScopeAll()) {
			// An empty string is still stored, so the sqlMap key is present even when no filter
			// applies.
			entity.getSqlMap().put(sqlMapKey, "");
			return;
		}
		// Single quotes are doubled because the code is placed inside quoted SQL literals below. A
		// null code becomes empty.
		String userCode = StringUtils.defaultString(user.getUserCode()).replace("'", "''");
		String[] typeArr = StringUtils.split(types, ",");
		String[] aliasArr = StringUtils.split(aliases, ",");
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < typeArr.length; i++) {
			// Extra types reuse the last alias: types "company_m,office_m" with aliases "a" give
			// a.company_code and a.office_code.
			String alias = aliasArr.length > i ? aliasArr[i] : aliasArr[aliasArr.length - 1];
			String column;
			String ctrlType;
			if ("company_m".equals(typeArr[i])) {
				column = alias + ".company_code";
				ctrlType = "SYS_COMPANY";
			} else if ("office_m".equals(typeArr[i])) {
				column = alias + ".office_code";
				ctrlType = "SYS_OFFICE";
			} else if ("role_m".equals(typeArr[i])) {
				column = alias + ".role_code";
				ctrlType = "SYS_ROLE";
			} else {
				// Unknown types add nothing; if no type matches, the stored value is an empty
				// string.
				continue;
			}
			sql.append(sql.length() == 0 ? "" : " OR ").append(column).append(" IN (")
					.append("SELECT uds.ctrl_data FROM sys_user_data_scope uds WHERE uds.ctrl_type = '").append(ctrlType)
					.append("' AND uds.user_code = '").append(userCode).append("'")
					.append(" UNION SELECT rds.ctrl_data FROM sys_role_data_scope rds JOIN sys_user_role ur ON ur.role_code = rds.role_code")
					.append(" WHERE rds.ctrl_type = '").append(ctrlType).append("' AND ur.user_code = '").append(userCode).append("')");
		}
		// Example: type "office_m" with alias "a" stores " AND (a.office_code IN (SELECT ... UNION
		// SELECT ...))".
		entity.getSqlMap().put(sqlMapKey, sql.length() == 0 ? "" : " AND (" + sql + ")");
	}

	/**
	 * 当前用户是否拥有“全部数据”权限的角色
	 */
	private static boolean isDataScopeAll() {
		List<Role> roleList = UserUtils.getRoleList();
		if (roleList != null) {
			for (Role role : roleList) {
				if ("1".equals(role.getDataScope())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 新增数据（如公司）后，凡可管理其上级数据的用户和角色，同时可管理新数据
	 * @param ctrlType 控制类型，如 SYS_COMPANY
	 * @param parentCode 上级编码
	 * @param newCode 新数据编码
	 */
	public static void insertDataScope(String ctrlType, String parentCode, String newCode) {
		// Blank or root parents carry no grants to copy, so nothing is inserted for them.
		if (StringUtils.isBlank(parentCode) || TreeEntity.ROOT_CODE.equals(parentCode)) {
			return;
		}
		Static.userDao.insertDataScopeByParent(ctrlType, parentCode, newCode);
		Static.roleDao.insertDataScopeByParent(ctrlType, parentCode, newCode);
	}
}
