/*
 * Builds password and login audit listings: a cutoff date is taken from the configured password
 * change cycle in days, the DAO query runs, and each row is then labelled with its findings joined
 * by commas. The paged variant only attaches the page and reuses the list query. Two more lookups
 * list users holding a menu and the menus granted to a user.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.dao.SafetyAuditDao;
import cn.net.lanbeza.modules.sys.entity.Menu;
import cn.net.lanbeza.modules.sys.entity.SafetyAudit;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 安全审计Service
 */
@Service
@Transactional(readOnly = true)
public class SafetyAuditService extends CrudService<SafetyAuditDao, SafetyAudit> {

    /**
     * 查询未及时改变密码的集合
     *
     * @param safetyAudit
     * @return
     */
    public List<SafetyAudit> findPwdAuditList(SafetyAudit safetyAudit) {
        // Audit types "3" and "4" depend on the cycle, so with no cycle configured (blank or "0")
        // nothing is queried and null is returned.
        if ("3".equals(safetyAudit.getAuditType()) || "4".equals(safetyAudit.getAuditType())) {// 未配置密码修改周期时不查询
            String passwordModifyCycle = Global.getConfig("sys.user.passwordModifyCycle");
            if (!StringUtils.isNotBlank(passwordModifyCycle) || "0".equals(passwordModifyCycle)) {
                return null;
            }
            Calendar rightNow = Calendar.getInstance();
            // Example: a cycle of "90" sets endDate to now minus 90 days; a non-numeric value
            // makes Integer.parseInt throw NumberFormatException.
            rightNow.add(Calendar.DAY_OF_YEAR, 0 - Integer.parseInt(passwordModifyCycle));
            safetyAudit.setEndDate(rightNow.getTime());
        } else if ("0".equals(safetyAudit.getAuditType())) {
            String passwordModifyCycle = Global.getConfig("sys.user.passwordModifyCycle");
            if (StringUtils.isNotBlank(passwordModifyCycle) && !"0".equals(passwordModifyCycle)) {
                Calendar rightNow = Calendar.getInstance();
                rightNow.add(Calendar.DAY_OF_YEAR, 0 - Integer.parseInt(passwordModifyCycle));
                safetyAudit.setEndDate(rightNow.getTime());
            }
        }

        // Other audit types query with whatever endDate the caller already set.
        List<SafetyAudit> list = dao.findPwdAuditList(safetyAudit);
        setAuditResult(list);

        return list;
    }

    /**
     * 设置不合格信息
     *
     * @param list
     */
    private void setAuditResult(List<SafetyAudit> list) {
        // Null or empty lists are left untouched.
        if (list != null && list.size() > 0) {
            String passwordModifyCycle = Global.getConfig("sys.user.passwordModifyCycle");
            // 设置不合格信息
            for (SafetyAudit sAudit : list) {
                // Each finding is added with a leading comma; e.g. level 0 plus a stale password
                // gives ",未修改初始密码,定期未修改密码", and substring(1) drops the first comma.
                String auditResult = "";
                // Level 0 means the initial password, 1 or 2 a simple password; a null level adds
                // neither finding.
                if (sAudit.getSecurityLevel() != null && sAudit.getSecurityLevel() == 0) {// 未修改初始密码
                    auditResult += ",未修改初始密码";
                }
                if (sAudit.getSecurityLevel() != null && (sAudit.getSecurityLevel() == 1 || sAudit.getSecurityLevel() == 2)) {// 使用简单密码
                    auditResult += ",使用简单密码";
                }
                if (StringUtils.isNotBlank(passwordModifyCycle) && !"0".equals(passwordModifyCycle)) {
                    // The cutoff is recomputed from the current time for each row.
                    Calendar endDate = Calendar.getInstance();
                    endDate.add(Calendar.DAY_OF_YEAR, 0 - Integer.parseInt(passwordModifyCycle));

                    // Users who never logged in or never changed their password are judged by
                    // their creation date.
                    Date loginDate = sAudit.getLoginDate() == null ? sAudit.getCreateDate() : sAudit.getLoginDate();
                    Date pwdUpdateDate = sAudit.getPwdUpdateDate() == null ? sAudit.getCreateDate() : sAudit.getPwdUpdateDate();
                    if (pwdUpdateDate.before(endDate.getTime())) {// 定期未修改密码
                        auditResult += ",定期未修改密码";
                    }
                    if (loginDate.before(endDate.getTime())) {// 长期未登录
                        auditResult += ",长期未登录";
                    }
                }
                // Rows with no findings keep whatever auditResult they already had.
                if (StringUtils.isNotBlank(auditResult)) {
                    sAudit.setAuditResult(auditResult.substring(1));
                }
            }
        }
    }

    /**
     * 查询未及时改变密码的集合
     *
     * @param page
     * @return
     */
    public Page<SafetyAudit> findPwdAuditPage(Page<SafetyAudit> page, SafetyAudit safetyAudit) {
        // When the list query returns null, the page's list is set to null as well.
        safetyAudit.setPage(page);
        page.setList(findPwdAuditList(safetyAudit));

        return page;
    }

    /**
     * 根据菜单ID查询拥有此菜单的用户
     *
     * @param page
     * @param user
     * @return
     */
    public Page<User> findUserPageByMenuId(Page<User> page, User user) {
        // The page on the user object makes the DAO return one page of users holding the menu.
        user.setPage(page);
        page.setList(dao.findUserListByMenuId(user));

        return page;
    }

    /**
     * 根据用户ID查询此用户被授权的全部菜单
     *
     * @param user
     * @return
     */
    public List<Menu> findMenuListByUserCode(User user) {
        // Direct DAO pass-through.
        return dao.findMenuListByUserCode(user);
    }

}
