<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>服务器监控日志</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<p><a href="${ctxa}/state/stateServerLog/list">返回列表</a></p>
<form id="f" onsubmit="save();return false;">
	<input type="hidden" name="id" value="${stateServerLog.id}">
	<table>
	<tr><td>服务器IP</td><td><input name="serverIp" maxlength="20" value="${fn:escapeXml(stateServerLog.serverIp)}"></td></tr>
	<tr><td>服务器名称</td><td><input name="serverName" maxlength="100" value="${fn:escapeXml(stateServerLog.serverName)}"></td></tr>
	<tr><td>类型</td><td><select name="stateType">
		<c:forEach items="${fn:split('jvm,cpu,memory', ',')}" var="t"><option value="${t}" ${t == stateServerLog.stateType ? 'selected' : ''}>${t}</option></c:forEach>
	</select></td></tr>
	<tr><td>使用率(%)</td><td><input name="stateUsage" type="number" value="${stateServerLog.stateUsage}"></td></tr>
	</table>
	<button>保存</button> <span id="msg" class="message"></span>
</form>
<script>
function save(){
	fetch('${ctxa}/state/stateServerLog/save', {method:'POST', body:new URLSearchParams(new FormData(document.getElementById('f')))})
		.then(function(r){ return r.json(); }).then(function(j){ document.getElementById('msg').textContent = j.message; });
}
</script>
</body>
</html>
