<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>日志</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>日志 <a href="${ctxa}/sys/log/list">返回</a></h3>
<table>
	<tr><th>标题</th><td><c:out value="${sysLog.logTitle}"/></td></tr>
	<tr><th>地址</th><td><c:out value="${sysLog.requestUri}"/></td></tr>
	<tr><th>方式</th><td><c:out value="${sysLog.method}"/></td></tr>
	<tr><th>参数</th><td><c:out value="${sysLog.params}"/></td></tr>
	<tr><th>IP</th><td><c:out value="${sysLog.remoteAddr}"/></td></tr>
	<tr><th>用户代理</th><td><c:out value="${sysLog.userAgent}"/></td></tr>
	<tr><th>用户</th><td><c:out value="${sysLog.createBy.userCode}"/> <c:out value="${sysLog.createBy.userName}"/></td></tr>
	<tr><th>时间</th><td><fmt:formatDate value="${sysLog.createDate}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
	<tr><th>耗时（毫秒）</th><td>${sysLog.executeTime}</td></tr>
	<tr><th>异常</th><td><pre><c:out value="${sysLog.exception}"/></pre></td></tr>
</table>
</body>
</html>
