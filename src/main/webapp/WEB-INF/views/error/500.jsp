<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>500 系统内部错误</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h2>500 系统内部错误</h2>
<p><a href="javascript:history.back()">返回上一页</a> | <a href="${ctxa}">首页</a></p>
</body>
</html>
