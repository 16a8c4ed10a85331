<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>登录</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h2>系统登录</h2>
<c:if test="${not empty message}"><p class="error" id="message"><c:out value="${message}"/></p></c:if>
<form id="loginForm" action="${ctxa}/login" method="post">
	<p>账号：<input type="text" name="username" value="<c:out value='${username}'/>"></p>
	<p>密码：<input type="password" name="password"></p>
	<p>验证码：<input type="text" name="validCode" size="6">
		<img src="${ctx}/validCode" alt="验证码" title="看不清，换一张" onclick="this.src='${ctx}/validCode?'+new Date().getTime()"></p>
	<p><button type="submit">登录</button> <a href="${ctx}/forgetPwd">忘记密码</a> <a href="${ctx}/forgetPwd#reg">注册账号</a></p>
</form>
</body>
</html>
