<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>密码审计</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>密码审计</h3>
<c:if test="${not empty message}"><p class="error"><c:out value="${message}"/></p></c:if>
<form id="q" action="${ctxa}/sys/safetyAudit/pwdAudit/export" onsubmit="load();return false;">审计类型 <select name="auditType">
	<c:forEach items="${fn:split('1:初始密码,2:简单密码,3:定期未修改密码,4:长期未登录,0:全部问题', ',')}" var="o"><c:set var="v" value="${fn:substringBefore(o, ':')}"/><option value="${v}" ${safetyAudit.auditType == v ? 'selected' : ''}>${fn:substringAfter(o, ':')}</option></c:forEach></select>
	登录账号 <input name="loginCode"> 名称 <input name="userName"> 页码 <input name="pageNo" value="1" size="3"> <button>查询</button> <button type="button" onclick="q.submit()">导出</button> 共<span id="count"></span>条</form>
<table><thead><tr><th>登录账号</th><th>名称</th><th>密码级别</th><th>最后登录</th><th>密码修改</th><th>审计结果</th></tr></thead><tbody id="list"></tbody></table>
<script>
function load(){getJson('/sys/safetyAudit/pwdAudit/listData',new FormData(q)).then(function(p){document.getElementById('count').textContent=p.count;
	rows('list',p.list,function(r){return '<tr><td>'+esc(r.loginCode)+'</td><td>'+esc(r.userName)+'</td><td>'+esc(r.securityLevel)+'</td><td>'+esc(r.loginDate)+'</td><td>'+esc(r.pwdUpdateDate)+'</td><td>'+esc(r.auditResult)+'</td></tr>';});});}
load();
</script>
</body></html>
