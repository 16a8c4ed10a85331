<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>权限审计</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head><body>
<h3>权限审计</h3>
<p><a href="${ctxa}/sys/safetyAudit/permiAudit/menuUserList">敏感菜单的用户</a></p>
<p><a href="${ctxa}/sys/safetyAudit/permiAudit/userMenuList">用户的菜单</a></p>
</body></html>
