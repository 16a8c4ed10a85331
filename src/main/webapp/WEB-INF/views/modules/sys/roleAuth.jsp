<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>分配用户</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>给角色分配用户：<c:out value="${role.roleName}"/>（<c:out value="${role.roleCode}"/>）</h3>
<p class="message" id="msg"></p>
<form id="q" onsubmit="go();return false;">用户类型：<select name="userType"><option value="1">平台人员</option><option value="0">普通</option></select>
 账号：<input name="loginCode" size="8"> <input type="hidden" name="pageSize" value="500"> <button>查询</button></form>
<form action="${ctxa}/sys/user/saveRoleAuth" method="post" onsubmit="return sub(this)">
<input type="hidden" name="roleCode" value="<c:out value="${role.roleCode}"/>">
<p>已分配：<c:forEach items="${selectData}" var="e"><label><input type="${mul ? 'checkbox' : 'radio'}" name="userCodes" value="${e.key}" checked><c:out value="${e.value.userName}"/>（<c:out value="${e.value.loginCode}"/>）</label> </c:forEach></p>
<p>可选：<span id="t"></span></p>
<p><button>保存</button></p>
</form>
<script>
var sel=',<c:forEach items="${selectData}" var="e">${e.key},</c:forEach>';
function go(){var q=document.getElementById('q');fetch(A+'/sys/user/listData?'+new URLSearchParams(new FormData(q))).then(json).then(function(d){
	t.innerHTML=d.list.filter(function(o){return sel.indexOf(','+o.userCode+',')<0;}).map(function(o){
		return '<label><input type="${mul ? 'checkbox' : 'radio'}" name="userCodes" value="'+esc(o.userCode)+'">'+esc(o.userName)+'（'+esc(o.loginCode)+'）</label> ';}).join('');});}
go();
</script>
</body></html>
