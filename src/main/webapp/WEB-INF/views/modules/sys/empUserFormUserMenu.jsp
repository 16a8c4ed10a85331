<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>用户菜单授权</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>用户菜单授权：<c:out value="${employee.empName}"/>（<c:out value="${employee.loginInfo.loginCode}"/>）</h3>
<p><a href="${ctxa}/sys/empUser/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/empUser/saveUserMenu" method="post" onsubmit="return sub(this)">
<input type="hidden" name="userCode" value="<c:out value="${employee.loginInfo.userCode}"/>">
<c:set var="n" value="0"/>
<c:forEach items="${menuKeys}" var="k"><h4><c:out value="${k}"/></h4>
<c:forEach items="${menuMap[k]}" var="m"><label title="${fn:replace(m.title, '"', '&quot;')}"><input type="checkbox" name="loginInfo.menuList[${n}].menuCode" value="${m.id}"
	<c:forEach items="${employee.loginInfo.menuList}" var="um">${um.menuCode == m.id ? 'checked' : ''}</c:forEach>>${m.name}</label><br><c:set var="n" value="${n + 1}"/></c:forEach>
</c:forEach>
<p><button>保存</button></p>
</form>
</body></html>
