<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>404 页面不存在</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h2>404 页面不存在</h2>
<p class="error"><c:out value="${message}"/></p>
<p><a href="javascript:history.back()">返回上一页</a> | <a href="${ctxa}">首页</a></p>
</body>
</html>
