<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>集团管理员</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>${user.isNewRecord ? '新增' : '编辑'}集团管理员</h3>
<p><a href="${ctxa}/sys/corpAdminUser/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/corpAdminUser/save" method="post" onsubmit="return sub(this)">
<input type="hidden" name="isNewRecord" value="${user.isNewRecord}"><input type="hidden" name="userCode" value="<c:out value="${user.userCode}"/>">
<input type="hidden" name="refCode" value="<c:out value="${user.refCode}"/>">
<p>租户代码：<input name="corpCode" value="<c:out value="${user.corpCode}"/>"> 租户名称：<input name="corpName" value="<c:out value="${user.corpName}"/>"></p>
<p>登录账号：<input name="loginCode" value="<c:out value="${user.loginCode}"/>" ${user.isNewRecord ? '' : 'readonly'}> 用户昵称：<input name="userName" value="<c:out value="${user.userName}"/>"></p>
<p>邮箱：<input name="email" value="<c:out value="${user.email}"/>"> 手机：<input name="mobile" value="<c:out value="${user.mobile}"/>"></p>
<p><button>保存</button></p>
</form>
</body></html>
