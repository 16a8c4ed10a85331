<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>用户的菜单</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>用户的菜单 <a href="${ctxa}/sys/safetyAudit/permiAudit/list">返回</a></h3>
<form id="q" onsubmit="load();return false;">用户编码 <input name="userCode" value="<c:out value='${user.userCode}'/>"> <button>查询</button></form>
<table><thead><tr><th>菜单</th><th>链接</th><th>权限</th><th>敏感</th></tr></thead><tbody id="list"></tbody></table>
<script>
function load(){getJson('/sys/safetyAudit/permiAudit/listUserMenuData',new FormData(q)).then(function(l){rows('list',l,function(m){return '<tr><td>'+esc(m.name)+'</td><td>'+esc(m.href)+'</td><td>'+esc(m.permission)+'</td><td>'+esc(m.isImportant)+'</td></tr>';});});}
</script>
</body></html>
