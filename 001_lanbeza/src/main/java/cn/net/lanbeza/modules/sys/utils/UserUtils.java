package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.modules.sys.entity.User;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;

/**
 * 用户工具类
 */
public class UserUtils {

    /**
     * 当前登录用户；未登录或在后台线程中返回空用户对象（不为null）
     */
    public static User getUser() {
        try {
            Object principal = SecurityUtils.getSubject().getPrincipal();
            if (principal instanceof User) {
                return (User) principal;
            }
        } catch (UnavailableSecurityManagerException e) {
            // 没有SecurityManager（启动中或后台线程）
        }
        return new User();
    }
}
