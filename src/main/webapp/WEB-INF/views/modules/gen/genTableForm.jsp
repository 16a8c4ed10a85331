<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>业务表</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>业务表</h3>
<c:if test="${not empty message}"><p class="error">${fn:escapeXml(message)}</p></c:if>
<c:choose><c:when test="${empty genTable.tableName}">
<form action="${ctxa}/gen/genTable/form"><input type="hidden" name="isNewRecord" value="true">
	数据库表：<select name="tableName"><c:forEach items="${tableList}" var="t">
		<option value="${fn:escapeXml(t.tableName)}">${fn:escapeXml(t.tableName)} : ${fn:escapeXml(t.comments)}</option></c:forEach></select>
	<button>下一步</button> <a href="${ctxa}/gen/genTable/list">返回</a>
</form>
</c:when><c:otherwise>
<form id="f" onsubmit="return false">
	<input type="hidden" name="tableName" value="${fn:escapeXml(genTable.tableName)}">
	<input type="hidden" name="isNewRecord" value="${genTable.isNewRecord}">
	<p>表名：<b>${fn:escapeXml(genTable.tableName)}</b> 说明：<input name="comments" value="${fn:escapeXml(genTable.comments)}">
		包名：<input name="packageName" value="${fn:escapeXml(genTable.packageName)}"> 模块名：<input name="moduleName" value="${fn:escapeXml(genTable.moduleName)}"></p>
	<table><thead><tr><th>列名</th><th>说明</th><th>类型</th><c:forEach items="${config}" var="k"><th>${k.value}</th></c:forEach></tr></thead><tbody>
	<c:forEach items="${genTable.columnList}" var="c" varStatus="s"><c:set var="p" value="columnList[${s.index}]."/><tr>
		<td>${fn:escapeXml(c.columnName)}<input type="hidden" name="${p}columnName" value="${fn:escapeXml(c.columnName)}">
			<input type="hidden" name="${p}columnType" value="${fn:escapeXml(c.columnType)}"><input type="hidden" name="${p}sorts" value="${c.sorts}"></td>
		<td><input name="${p}comments" value="${fn:escapeXml(c.comments)}"></td><td>${fn:escapeXml(c.columnType)}</td>
		<c:forEach items="${config}" var="k"><td><input type="checkbox" name="${p}${k.key}" ${c[k.key] == '1' ? 'checked' : ''}></td></c:forEach>
	</tr></c:forEach></tbody></table>
	<p><button type="button" onclick="save('0')">保存</button> <button type="button" onclick="save('1')">保存并编译</button>
		<button type="button" onclick="save('2')">保存并生成</button> <a href="${ctxa}/gen/genTable/list">返回</a></p>
</form>
<div id="msg" class="message"></div>
</c:otherwise></c:choose>
<script>
function save(flag) {
	var f = document.getElementById('f'), b = new URLSearchParams(new FormData(f));
	f.querySelectorAll('input[type=checkbox]').forEach(function(cb) { b.set(cb.name, cb.checked ? '1' : '0'); });
	b.set('flag', flag);
	fetch('${ctxa}/gen/genTable/save', {method: 'POST', body: b}).then(function(r) { return r.json(); }).then(function(d) {
		document.getElementById('msg').innerHTML = String(d.message).replace(/^posfull:/, '');
		if (d.result == 'true') f.isNewRecord.value = 'false';
	});
}
</script>
</body>
</html>
