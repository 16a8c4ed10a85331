<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="sys" tagdir="/WEB-INF/tags/sys" %>
<!DOCTYPE html>
<html>
<head>
<title>首页</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<p>欢迎，<c:out value="${user.userName}"/>（<c:out value="${user.loginCode}"/>）
	| <a href="${ctxa}/logout">退出</a></p>
<h3>菜单</h3>
<sys:menuTree nodes="${menuTree}"/>
</body>
</html>
