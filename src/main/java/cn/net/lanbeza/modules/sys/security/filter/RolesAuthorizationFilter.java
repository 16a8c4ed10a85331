/*
 * Shiro role filter whose two hooks hand off to static helpers on PermissionsAuthorizationFilter:
 * login redirects use redirectToDefaultPath, and a denied request returns whatever
 * redirectTo403Page returns, which tells Shiro whether the chain continues.
 */
package cn.net.lanbeza.modules.sys.security.filter;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class RolesAuthorizationFilter extends org.apache.shiro.web.filter.authz.RolesAuthorizationFilter {
    @Override
    protected void redirectToLogin(ServletRequest request, ServletResponse response) throws IOException {
        PermissionsAuthorizationFilter.redirectToDefaultPath(request, response);
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request,
                                     ServletResponse response) throws IOException {
        return PermissionsAuthorizationFilter.redirectTo403Page(request, response);
    }
}
