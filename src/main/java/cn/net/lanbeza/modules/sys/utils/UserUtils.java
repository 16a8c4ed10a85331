/*
 * Gives access to the logged-in user and the data tied to them, on top of Shiro and two cache
 * layers. getUser takes the userCode from the Shiro principal and resolves it through get, which
 * loads the user with roles and linked employee and caches it in USER_CACHE. Role and menu lists
 * are cached there too, under prefixed keys. Area and company lists live in the Shiro session
 * instead, through getCache and putCache. clearCache removes both layers plus the realms'
 * authorization cache. Nothing else here expires these entries, so callers must clear them after
 * data changes.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.sys.dao.AreaDao;
import cn.net.lanbeza.modules.sys.dao.CompanyDao;
import cn.net.lanbeza.modules.sys.dao.EmployeeDao;
import cn.net.lanbeza.modules.sys.dao.MenuDao;
import cn.net.lanbeza.modules.sys.dao.RoleDao;
import cn.net.lanbeza.modules.sys.dao.UserDao;
import cn.net.lanbeza.modules.sys.entity.Area;
import cn.net.lanbeza.modules.sys.entity.Company;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.security.AuthorizingRealm;
import cn.net.lanbeza.modules.sys.security.AuthorizingRealm.Principal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;

/**
 * 用户工具类
 */
public class UserUtils {

    /**
     * Holder class: the DAO beans are fetched from Spring when Static is first touched, not when
     * UserUtils loads, so calls answered from the cache never need the context.
     */
    private static final class Static {
        private static UserDao userDao = SpringContextHolder.getBean(UserDao.class);
        private static RoleDao roleDao = SpringContextHolder.getBean(RoleDao.class);
        private static MenuDao menuDao = SpringContextHolder.getBean(MenuDao.class);
        private static AreaDao areaDao = SpringContextHolder.getBean(AreaDao.class);
        private static CompanyDao companyDao = SpringContextHolder.getBean(CompanyDao.class);
        private static EmployeeDao employeeDao = SpringContextHolder.getBean(EmployeeDao.class);
    }

    // 用户缓存（CacheUtils.USER_CACHE）中的键前缀
    public static final String USER_CACHE_USER_CODE_ = "user_";
    public static final String USER_CACHE_ROLE_LIST_ = "roleList_";
    public static final String USER_CACHE_MENU_LIST_ = "menuList_";

    // 会话缓存的键
    public static final String CACHE_AREA_ALL_LIST = "areaAllList";
    public static final String CACHE_COMPANY_LIST = "companyList";
    public static final String CACHE_COMPANY_ALL_LIST = "companyAllList";

    /**
     * 当前登录用户；未登录或在后台线程中返回空用户对象（不为null，不抛异常）
     */
    public static User getUser() {
        // Any runtime failure ends in an empty User, so callers can call getters without null
        // checks. Such a user has a blank userCode, so getRoleList and getMenuList return empty
        // lists for it.
        try {
            Principal principal = getPrincipal();
            if (principal != null) {
                // A principal whose user row no longer exists also gets the empty User.
                User user = get(principal.getUserCode());
                if (user != null) {
                    return user;
                }
            }
        } catch (RuntimeException e) {
            // 没有SecurityManager（启动中）或取用户失败
        }
        return new User();
    }

    /**
     * 按用户编码取用户（带角色列表和关联的员工），有缓存；不存在时返回null
     */
    public static User get(String userCode) {
        if (StringUtils.isBlank(userCode)) {
            return null;
        }
        // Keys take the form "user_" plus the code, for example "user_admin".
        User user = (User) CacheUtils.get(CacheUtils.USER_CACHE, USER_CACHE_USER_CODE_ + userCode);
        if (user == null) {
            user = Static.userDao.get(new User(userCode));
            // Missing users are not cached, so each lookup of an unknown code goes to the database
            // again.
            if (user == null) {
                return null;
            }
            // Roles and the linked employee are attached before the put, so the cached copy
            // carries them.
            user.setRoleList(Static.userDao.findUserRoleList(user));
            loadRefObj(user);
            CacheUtils.put(CacheUtils.USER_CACHE, USER_CACHE_USER_CODE_ + userCode, user);
        }
        return user;
    }

    /**
     * 按登录账号（及租户编码，可为空）取用户（不缓存，登录时用）；不存在时返回null
     */
    public static User getByLoginCode(String loginCode, String corpCode) {
        if (StringUtils.isBlank(loginCode)) {
            return null;
        }
        User user = new User();
        user.setLoginCode(loginCode);
        user.setCorpCode(corpCode);
        // Skips the user cache, so login sees the current row.
        return Static.userDao.getByLoginCode(user);
    }

    /**
     * 加载用户的关联对象：人员用户（userType为1）关联员工
     */
    public static void loadRefObj(User user) {
        // Only users with userType "1" and a non-blank refCode are linked. refObj is set even when
        // the employee lookup returns null; employee is left unchanged in that case.
        if (user != null && "1".equals(user.getUserType()) && StringUtils.isNotBlank(user.getRefCode())) {
            Employee employee = Static.employeeDao.get(new Employee(user.getRefCode()));
            user.setRefObj(employee);
            if (employee != null) {
                user.setEmployee(employee);
            }
        }
    }

    /**
     * 清除当前用户的缓存
     */
    public static void clearCache() {
        // The session entries belong to the current session only; other sessions keep their
        // copies.
        removeCache(CACHE_AREA_ALL_LIST);
        removeCache(CACHE_COMPANY_LIST);
        removeCache(CACHE_COMPANY_ALL_LIST);
        Principal principal = getPrincipal();
        if (principal != null) {
            // A new User carrying only the code is enough, because clearCache(User) reads nothing
            // else.
            clearCache(new User(principal.getUserCode()));
        }
    }

    /**
     * 清除指定用户的缓存（用户、角色、菜单及Shiro授权信息）
     */
    public static void clearCache(User user) {
        if (user == null || StringUtils.isBlank(user.getUserCode())) {
            return;
        }
        String userCode = user.getUserCode();
        // Removes all three prefixed entries for this user code.
        CacheUtils.remove(CacheUtils.USER_CACHE, USER_CACHE_USER_CODE_ + userCode);
        CacheUtils.remove(CacheUtils.USER_CACHE, USER_CACHE_ROLE_LIST_ + userCode);
        CacheUtils.remove(CacheUtils.USER_CACHE, USER_CACHE_MENU_LIST_ + userCode);
        // Shiro also keeps authorization data per user. The copy in each AuthorizingRealm is
        // cleared alongside the entries above; without a SecurityManager there is nothing to
        // clear.
        try {
            if (SecurityUtils.getSecurityManager() instanceof RealmSecurityManager) {
                for (Realm realm : ((RealmSecurityManager) SecurityUtils.getSecurityManager()).getRealms()) {
                    if (realm instanceof AuthorizingRealm) {
                        ((AuthorizingRealm) realm).clearAuthorizationCache(userCode);
                    }
                }
            }
        } catch (RuntimeException e) {
            // 没有SecurityManager时无授权缓存
        }
    }

    /**
     * 当前用户的角色列表（超级管理员为全部角色）
     */
    public static List<Role> getRoleList() {
        return getRoleList(getUser());
    }

    /**
     * 指定用户的角色列表（超级管理员为全部角色），有缓存
     */
    @SuppressWarnings("unchecked")
    public static List<Role> getRoleList(User user) {
        if (user == null || StringUtils.isBlank(user.getUserCode())) {
            return new ArrayList<Role>();
        }
        String key = USER_CACHE_ROLE_LIST_ + user.getUserCode();
        List<Role> roleList = (List<Role>) CacheUtils.get(CacheUtils.USER_CACHE, key);
        if (roleList == null) {
            // Super admins get every role from roleDao; everyone else gets only their assigned
            // roles.
            if (user.isSuperAdmin()) {
                roleList = Static.roleDao.findAllList(new Role());
            } else {
                roleList = Static.userDao.findUserRoleList(user);
            }
            // An empty list is cached as well, so it is not queried again until clearCache runs.
            CacheUtils.put(CacheUtils.USER_CACHE, key, roleList);
        }
        return roleList;
    }

    /**
     * 当前用户的菜单列表（超级管理员为全部菜单；否则为角色菜单与用户菜单的并集）
     */
    public static List<Menu> getMenuList() {
        return getMenuList(getUser());
    }

    /**
     * 指定用户的菜单列表，有缓存
     */
    @SuppressWarnings("unchecked")
    public static List<Menu> getMenuList(User user) {
        if (user == null || StringUtils.isBlank(user.getUserCode())) {
            return new ArrayList<Menu>();
        }
        String key = USER_CACHE_MENU_LIST_ + user.getUserCode();
        List<Menu> menuList = (List<Menu>) CacheUtils.get(CacheUtils.USER_CACHE, key);
        if (menuList == null) {
            if (user.isSuperAdmin()) {
                menuList = Static.menuDao.findList(new Menu());
            } else {
                // 按菜单编码去重
                Map<String, Menu> map = new LinkedHashMap<String, Menu>();
                for (Menu menu : Static.menuDao.findByUserCode(user)) {
                    // A later duplicate replaces the value, but LinkedHashMap keeps the first
                    // position: codes A,B,A give the order A,B, holding the second A object.
                    map.put(menu.getMenuCode(), menu);
                }
                menuList = new ArrayList<Menu>(map.values());
            }
            CacheUtils.put(CacheUtils.USER_CACHE, key, menuList);
        }
        return menuList;
    }

    /**
     * 全部区域列表（会话缓存）
     */
    @SuppressWarnings("unchecked")
    public static List<Area> getAreaAllList() {
        // Session-scoped, so each session loads its own copy.
        List<Area> areaList = (List<Area>) getCache(CACHE_AREA_ALL_LIST);
        if (areaList == null) {
            areaList = Static.areaDao.findAllList(new Area());
            putCache(CACHE_AREA_ALL_LIST, areaList);
        }
        return areaList;
    }

    /**
     * 当前用户有数据权限的公司列表（会话缓存）
     */
    @SuppressWarnings("unchecked")
    public static List<Company> getCompanyList() {
        List<Company> companyList = (List<Company>) getCache(CACHE_COMPANY_LIST);
        if (companyList == null) {
            Company company = new Company();
            // The result depends on the user's data scope, so it is kept per session rather than
            // in a shared cache.
            DataScopeUtils.genSql(company, "dsf", "company_m", "a");
            companyList = Static.companyDao.findList(company);
            putCache(CACHE_COMPANY_LIST, companyList);
        }
        return companyList;
    }

    /**
     * 全部公司列表（会话缓存）
     */
    @SuppressWarnings("unchecked")
    public static List<Company> getCompanyAllList() {
        List<Company> companyList = (List<Company>) getCache(CACHE_COMPANY_ALL_LIST);
        if (companyList == null) {
            companyList = Static.companyDao.findAllList(new Company());
            putCache(CACHE_COMPANY_ALL_LIST, companyList);
        }
        return companyList;
    }

    /**
     * 当前的Shiro Subject
     */
    public static Subject getSubject() {
        return SecurityUtils.getSubject();
    }

    /**
     * 当前登录的Principal，未登录时为null
     */
    public static Principal getPrincipal() {
        // Returns null both when no one is logged in and when Shiro throws, for example when no
        // SecurityManager is bound outside a request.
        try {
            Object principal = getSubject().getPrincipal();
            if (principal instanceof Principal) {
                return (Principal) principal;
            }
        } catch (RuntimeException e) {
            // 没有SecurityManager或不在请求中
        }
        return null;
    }

    /**
     * 当前会话（没有时创建；登录前也可用）
     */
    public static Session getSession() {
        Subject subject = getSubject();
        // getSession(false) returns an existing session without creating one; getSession() creates
        // one only when none exists yet.
        Session session = subject.getSession(false);
        if (session == null) {
            session = subject.getSession();
        }
        return session;
    }

    // ============== 会话缓存（登录前后均可用） ==============

    public static Object getCache(String key) {
        return getCache(key, null);
    }

    /**
     * A null attribute gives defaultValue. Reading can create a session, because getSession
     * creates one when none exists.
     */
    public static Object getCache(String key, Object defaultValue) {
        Object obj = getSession().getAttribute(key);
        return obj == null ? defaultValue : obj;
    }

    public static void putCache(String key, Object value) {
        getSession().setAttribute(key, value);
    }

    public static void removeCache(String key) {
        getSession().removeAttribute(key);
    }
}
