/*
 * Manages roles: lookups, listings filtered by the current user's data scope, the menu tree shown
 * when granting menus, saving role details and menu grants, visibility flags, deletion and
 * cross-unit data scopes. save takes a type: "1" writes basic info, "2" rewrites menu grants, "0"
 * does both. When grants are rewritten and a notify list is configured, it finds the sensitive
 * menus newly added to the role and pushes an SMS naming them. Every write that changes what a
 * role grants ends by clearing the cache of each user holding the role, found through UserService.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.RoleDao;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.entity.UserDataScope;
import cn.net.lanbeza.modules.sys.utils.DataScopeUtils;
import cn.net.lanbeza.modules.sys.utils.MsgUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.beust.jcommander.internal.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色Service
 */
@Service
@Transactional(readOnly = true)
public class RoleService extends CrudService<RoleDao, Role> {

    /**
     * Used only to find the users holding a role, so their cached permissions can be cleared after
     * a change.
     */
    @Autowired
    private UserService userService;

    /**
     * Supplies the menu lists for the grant tree and for the sensitive-menu checks in save.
     */
    @Autowired
    private MenuService menuService;

    /**
     * 查询角色
     *
     * @param roleCode
     * @return
     */
    @Override
    public Role get(String roleCode) {
        // Delegates unchanged; the key is the role code.
        return super.get(roleCode);
    }

    /**
     * 根据角色名称查询角色
     *
     * @return
     */
    public Role getByName(String name) {
        // A probe Role carrying only the name becomes the DAO query parameter.
        Role r = new Role();
        r.setRoleName(name);
        return dao.getByName(r);
    }

    /**
     * 根据英文名称查询角色
     *
     * @return
     */
    public Role getByEnname(String enname) {
        // Same probe pattern as getByName, keyed on the English name instead.
        Role r = new Role();
        r.setNameEn(enname);
        return dao.getByEnname(r);
    }

    /**
     * 查询集合
     *
     * @param role
     * @return
     */
    @Override
    public List<Role> findList(Role role) {
        //根据数据范围拼条件sql
        DataScopeUtils.genSql(role, "dsf", "role_m", "a");

        // The data-scope condition built just above travels on the role object into the inherited
        // query.
        return super.findList(role);
    }

    /**
     * 查询角色在当前登录人员的权限范围
     *
     * @param page
     * @param role
     * @return
     */
    @Override
    public Page<Role> findPage(Page<Role> page, Role role) {
        //根据数据范围拼条件sql
        DataScopeUtils.genSql(role, "dsf", "role_m", "a");
        // Setting the page on the query object is what makes the same findList query return one
        // page.
        role.setPage(page);
        page.setList(dao.findList(role));
        return page;
    }

    /**
     * 查询页面集合
     *
     * @param page
     * @param role
     * @return
     */
    public Page<Role> findAllPage(Page<Role> page, Role role) {
        // Unlike findPage, no data-scope condition is generated here, so the listing is not
        // narrowed to the current user's scope.
        role.setPage(page);
        page.setList(dao.findList(role));
        return page;
    }

    /**
     * 查询树形菜单数据
     *
     * @return
     */
    public Map<String, Object> treeMenuData() {
        // The result holds "menuMap" (system code to flat node list) and "menuKeys" (those system
        // codes).
        Map<String, Object> result = Maps.newHashMap();

        Menu menuWhere = new Menu();
        User user = menuWhere.getCurrentUser();
        // The weight bound given to the menu query depends on the current user: super admin,
        // mgrType "1", mgrType "2", or anyone else.
        if (user.isSuperAdmin()) {
            menuWhere.setWeightLt(Menu.WEIGHT_SUPER_ADMIN);
        } else if ("1".equals(user.getMgrType())) {// 集团管理员
            menuWhere.setWeightLt(Menu.WEIGHT_CORP_ADMIN);
        } else if ("2".equals(user.getMgrType())) {// 二级单位管理员
            menuWhere.setWeightLt(Menu.WEIGHT_SEC_ADMIN);
        } else {// 其他用户
            menuWhere.setWeightLt(Menu.WEIGHT_DEFAULT);
        }

        List<Menu> menuList = menuService.findList(menuWhere);

        // A linked map keeps the system-code groups in the order their first menu appears in the
        // query result, so menuKeys follow that order too.
        Map<String, List<Map<String, String>>> map = Maps.newLinkedHashMap();
        for (Menu menu : menuList) {
            // A group list is created the first time a system code is seen.
            List<Map<String, String>> list = map.get(menu.getSysCode());
            if (list == null) {
                list = Lists.newArrayList();
                map.put(menu.getSysCode(), list);
            }

            Map<String, String> m = Maps.newHashMap();
            // Nodes form a flat list linked by "pId" to the parent menu code, not a nested
            // structure.
            m.put("id", menu.getMenuCode());
            m.put("pId", menu.getParentCode());
            // The label appends permission and href in grey, with that tail shortened by
            // StringUtils.abbr to 50; "title" below keeps the full, unshortened text.
            m.put("name", menu.getName()
                    + "<font color=#888> &nbsp; &nbsp; "
                    + StringUtils.abbr(StringUtils.toString(menu.getPermission()) + " &nbsp; " + StringUtils.toString(menu.getHref()), 50) + "</font>");
            m.put("title", menu.getName() + "&nbsp;" + StringUtils.toString(menu.getPermission()) + "\n"
                    + StringUtils.toString(menu.getHref()));
            list.add(m);

        }
        result.put("menuMap", map);
        // keySet is a live view of the map, not a copy.
        result.put("menuKeys", map.keySet());
        return result;
    }

    /**
     * 保存
     *
     * @param role
     * @param type
     */
    @Transactional(readOnly = false)
    public void save(Role role, String type) {
        // 修改基本信息
        if ("1".equals(type) || "0".equals(type)) {
            // The new-record flag alone picks insert or update; preInsert or preUpdate runs first
            // on the same object.
            if (role.getIsNewRecord()) {
                role.preInsert();
                dao.insert(role);
            } else {
                role.preUpdate();
                dao.update(role);
            }
        }
        // 修改权限信息
        if ("2".equals(type) || "0".equals(type)) {
            // codeList collects the sensitive menu codes newly granted; it stays empty when
            // notification is off, so no message is sent.
            List<Menu> menuList = Lists.newArrayList();
            List<String> codeList = Lists.newArrayList();
            // This one setting both switches notification on and supplies the recipients passed to
            // MsgUtils.push.
            String notifyUserCodes = Global.getConfig("sys.role.importantMenu.notifyUserCodes");
            // A blank value or "false" in any letter case disables the sensitive-menu check
            // entirely.
            if (StringUtils.isNotBlank(notifyUserCodes) && !"false".equalsIgnoreCase(notifyUserCodes)) {
                //查询所有敏感菜单
                Menu menu = new Menu();
                // Sensitive leaf menus: isImportant "1" and hasnext "0".
                menu.setIsImportant("1");
                menu.setHasnext("0");
                menuList = menuService.findList(menu);
                List<String> menuCodeList = ListUtils.extractToList(menuList, "menuCode");

                //查询原权限内是否有敏感菜单
                List<String> oldCode = Lists.newArrayList();
                // The stored role must be read here, before deleteRoleMenu below, or its menu list
                // would no longer show the previous grants.
                Role old = get(role.getRoleCode());
                for (Menu m : old.getMenuList()) {
                    if (menuCodeList.contains(m.getMenuCode())) {
                        oldCode.add(m.getMenuCode());
                    }
                }

                //查询新权限内是否有敏感菜单
                List<String> newCode = Lists.newArrayList();
                for (Menu m : role.getMenuList()) {
                    if (menuCodeList.contains(m.getMenuCode())) {
                        newCode.add(m.getMenuCode());
                    }
                }

                //找出增加的敏感菜单
                for (String code : newCode) {
                    if (!oldCode.contains(code)) {
                        codeList.add(code);
                    }
                }
            }

            // Grants are replaced, not merged: every existing role-menu row is deleted, then the
            // full submitted list is inserted.
            dao.deleteRoleMenu(role);
            // A final copy lets the anonymous callback read the role.
            final Role entity = role;
            // 菜单列表过长，需要分页插入
            List<Menu> list = role.getMenuList();
            ListUtils.pageList(list, 100, new MethodCallback() {
                @Override
                public void execute(Object... objs) {
                    // Each chunk gets a fresh Role holding only the role code and that chunk
                    // (objs[0]), so insertRoleMenu writes one batch at a time.
                    Role e = new Role(entity.getRoleCode());
                    e.setMenuList((List<Menu>) objs[0]);
                    dao.insertRoleMenu(e);
                }
            });

            //发送提示信息
            if (codeList.size() > 0) {
                //查询所有一级敏感菜单
                Menu menu = new Menu();
                // Parent-level sensitive menus (hasnext "1"), used to put each granted menu's
                // parent name before its own.
                menu.setIsImportant("1");
                menu.setHasnext("1");
                List<Menu> menuList2 = menuService.findList(menu);

                StringBuilder msg = new StringBuilder();
                msg.append("系统管理员");
                msg.append(DateUtils.getDate("yyyy年MM月dd日HH时mm分"));
                msg.append("将敏感菜单“");
                for (String code : codeList) {
                    // Names and parent codes come from the leaf list read earlier, so only menus
                    // found there are named.
                    for (Menu m : menuList) {
                        if (code.equals(m.getMenuCode())) {
                            //按二级菜单--一级菜单顺序拼接
                            String parentCode = m.getParentCode();
                            for (Menu m2 : menuList2) {
                                if (parentCode.equals(m2.getMenuCode())) {
                                    msg.append(m2.getName());
                                    break;
                                }
                            }
                            msg.append(m.getName());
                            break;
                        }
                    }
                    // A separator follows every code except one equal to the last code in
                    // codeList.
                    if (!code.equals(codeList.get(codeList.size() - 1))) {
                        msg.append("、");
                    }
                }
                msg.append("”分配给了“" + role.getRoleName() + "”角色。");
                // Sent as SMS with a fixed title and the built text, to the codes from the config
                // value.
                MsgUtils.push(MsgUtils.TYPE_SMS, "敏感菜单授权提醒", msg.toString(), null, null, notifyUserCodes);
            }
        }
        // 修改用户权限信息
        User u = new User(new Role(role.getRoleCode()));
        // Runs for every type, including "1", so user caches are cleared even when grants are
        // untouched.
        List<User> userList = userService.findUserByRoleCode(u);
        for (User user : userList) {
            // 清除用户所有缓存
            UserUtils.clearCache(user);
        }
    }

    /**
     * 显示
     *
     * @param role
     */
    @Transactional(readOnly = false)
    public void show(Role role) {
        // isShow "1" shows the role, "0" hides it; both go through the same updateIsShow write.
        role.setIsShow("1");
        dao.updateIsShow(role);
    }

    /**
     * 隐藏
     *
     * @param role
     */
    @Transactional(readOnly = false)
    public void hide(Role role) {
        role.setIsShow("0");
        dao.updateIsShow(role);
    }

    /**
     * 删除
     *
     * @param role
     */
    @Override
    @Transactional(readOnly = false)
    public void delete(Role role) {
        // preUpdate runs before delete so the role carries fresh update fields into the DAO call.
        role.preUpdate();
        dao.delete(role);
        // 修改用户权限信息（在删除分配关系之前查出用户）
        User u = new User(new Role(role.getRoleCode()));
        List<User> userList = userService.findUserByRoleCode(u);
        //删除用户角色分配关系
        dao.deleteRoleUser(role);
        for (User user : userList) {
            // 清除用户所有缓存
            UserUtils.clearCache(user);
        }
    }

    /**
     * 角色是否已分配给用户
     *
     * @param role
     * @return
     */
    public boolean hasUserRole(Role role) {
        // True only when the DAO returns a non-blank user id; null or whitespace means the role is
        // unassigned.
        String userId = dao.hasUserRole(role);
        return userId != null && userId.trim().length() > 0;
    }

    public List<String> findRoleCodeListByMenuCode(Role role) {
        // Direct DAO pass-through; the role object carries the menu code criteria.
        return dao.findRoleCodeListByMenuCode(role);
    }

    /*****************  跨单位角色授权  ******************/

    /**
     * 查询角色已有的跨单位数据授权
     *
     * @param role
     * @return
     */
    public List<UserDataScope> findRoleDataScopeList(Role role) {
        // Direct DAO pass-through returning the role's stored cross-unit scopes.
        return dao.findRoleDataScopeList(role);
    }

    /**
     * 保存角色跨单位数据授权
     *
     * @param role
     */
    @Transactional(readOnly = false)
    public void saveRoleDataScope(Role role) {
        // 保存角色信息
        dao.updateDataScope(role);
        // 插入跨单位角色授权
        dao.deleteRoleDataScope(role);
        // Same replace pattern as menu grants: the role's scope fields are updated, all scope rows
        // deleted, then the submitted list inserted in chunks of 100.
        final Role entity = role;
        List<UserDataScope> list = entity.getRoleDataScopeList();
        ListUtils.pageList(list, 100, new MethodCallback() {
            @Override
            public void execute(Object... objs) {
                // Each chunk is wrapped in a fresh Role holding only the role code.
                Role e = new Role(entity.getRoleCode());
                e.setRoleDataScopeList((List<UserDataScope>) objs[0]);
                dao.insertRoleDataScope(e);
            }
        });
        // 清除用户所有缓存
        User u = new User(new Role(role.getRoleCode()));
        // Holders' caches are cleared so the new scopes apply to them.
        List<User> userList = userService.findUserByRoleCode(u);
        for (User user : userList) {
            // 清除用户所有缓存
            UserUtils.clearCache(user);
        }
    }

}
