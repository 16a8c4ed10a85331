<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>SQL日志</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>SQL日志</h3>
<table>
	<tr><th>类型</th><td>${fn:escapeXml(logSql.cmdType)}</td></tr>
	<tr><th>SQL</th><td><pre>${fn:escapeXml(logSql.executeSql)}</pre></td></tr>
	<tr><th>表</th><td>${fn:escapeXml(logSql.paramMapping)}</td></tr>
	<tr><th>参数</th><td>${fn:escapeXml(logSql.paramObject)}</td></tr>
	<tr><th>Mapper</th><td>${fn:escapeXml(logSql.mapperId)}</td></tr>
	<tr><th>请求URI</th><td>${fn:escapeXml(logSql.requestUri)}</td></tr>
	<tr><th>IP</th><td>${fn:escapeXml(logSql.remoteAddr)}</td></tr>
	<tr><th>耗时</th><td>${logSql.executeTimeFormat}</td></tr>
	<tr><th>时间</th><td><fmt:formatDate value="${logSql.createDate}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
</table>
<form id="f" onsubmit="save();return false"><input type="hidden" name="id" value="${fn:escapeXml(logSql.id)}">
	备注：<input name="remarks" value="${fn:escapeXml(logSql.remarks)}" size="50"> <button>保存</button>
	<a href="${ctxa}/sys/logSql/list">返回</a> <span id="msg" class="message"></span></form>
<c:if test="${not empty tableName}">
<h4>表 ${fn:escapeXml(tableName)} 在本次执行前的备份数据</h4>
<table><thead><tr><c:forEach items="${tableColumnList}" var="c"><th class="col" data-key="${fn:escapeXml(c.columnName)}">${fn:escapeXml(c.columnName)}
	<c:if test="${not empty c.comments}">（${fn:escapeXml(c.comments)}）</c:if></th></c:forEach></tr></thead><tbody id="list"></tbody></table>
</c:if>
<script>
var base = '${ctxa}/sys/logSql/';
function save() {
	fetch(base + 'save', {method: 'POST', body: new URLSearchParams(new FormData(document.getElementById('f')))})
		.then(function(r) { return r.json(); }).then(function(d) { document.getElementById('msg').textContent = d.message; });
}
<c:if test="${not empty tableName}">
var keys = Array.prototype.map.call(document.querySelectorAll('th.col'), function(th) { return th.dataset.key; });
fetch(base + 'listBackupData?' + new URLSearchParams({tableName: '${fn:escapeXml(tableName)}', logSqlId: '${fn:escapeXml(logSql.id)}'}))
	.then(function(r) { return r.json(); }).then(function(page) {
	document.getElementById('list').innerHTML = page.list.map(function(row) {
		return '<tr>' + keys.map(function(k) { return '<td>' + esc(row[k]) + '</td>'; }).join('') + '</tr>';
	}).join('');
});
</c:if>
</script>
</body>
</html>
