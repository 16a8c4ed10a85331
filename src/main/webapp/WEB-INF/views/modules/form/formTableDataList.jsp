<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>表单数据</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>表单数据：${fn:escapeXml(formTable.tableComment)}（${fn:escapeXml(formTable.tableName)}）</h3>
<p><button onclick="del()">删除选中</button> <a href="${ctxa}/form/formTableData/downloadTemplate?tableName=${fn:escapeXml(formTable.tableName)}">下载导入模板</a>
	| <a href="${ctxa}/form/formTable/list">返回</a></p>
<form id="imp" onsubmit="imp();return false">导入Excel：<input type="file" name="file">
	<input type="hidden" name="tableName" value="${fn:escapeXml(formTable.tableName)}"> <button>导入</button></form>
<div id="msg" class="message"></div>
<table><thead><tr><th></th><th>id</th>
	<c:forEach items="${formTable.formTableColumnList}" var="c"><c:if test="${c.isVirtual != '1'}"><th class="col" data-key="${fn:escapeXml(fn:toLowerCase(c.columnName))}">${fn:escapeXml(c.columnComment)}</th></c:if></c:forEach>
</tr></thead><tbody id="list"></tbody></table>
<p id="pager"></p>
<script>
var base = '${ctxa}/form/formTableData/', tableName = '${fn:escapeXml(formTable.tableName)}', pageNo = 1;
var keys = Array.prototype.map.call(document.querySelectorAll('th.col'), function(th) { return th.dataset.key; });
function show(d) { document.getElementById('msg').innerHTML = String(d.message).replace(/^posfull:/, ''); load(pageNo); }
function load(n) {
	pageNo = n;
	var q = new URLSearchParams({tableName: tableName, pageNo: n});
	<c:if test="${formTable.optionMap.DataEntity == '1'}">q.set('status', '0');</c:if>
	fetch(base + 'listData?' + q).then(function(r) { return r.json(); }).then(function(page) {
		document.getElementById('list').innerHTML = (page.list || []).map(function(row) {
			return '<tr><td><input type="checkbox" value="' + esc(row.id) + '"></td><td>' + esc(row.id) + '</td>'
				+ keys.map(function(k) { return '<td>' + esc(row[k]) + '</td>'; }).join('') + '</tr>';
		}).join('');
		var pages = Math.max(1, Math.ceil((page.count || 0) / page.pageSize));
		document.getElementById('pager').innerHTML = '共 ' + (page.count || 0) + ' 条，第 ' + n + '/' + pages + ' 页'
			+ (n > 1 ? ' <a href="#" onclick="load(' + (n - 1) + ');return false">上一页</a>' : '')
			+ (n < pages ? ' <a href="#" onclick="load(' + (n + 1) + ');return false">下一页</a>' : '');
	});
}
function del() {
	var ids = Array.prototype.map.call(document.querySelectorAll('#list input:checked'), function(cb) { return cb.value; }).join(',');
	fetch(base + 'delete', {method: 'POST', body: new URLSearchParams({tableName: tableName, ids: ids})}).then(function(r) { return r.json(); }).then(show);
}
function imp() {
	fetch(base + 'importData', {method: 'POST', body: new FormData(document.getElementById('imp'))}).then(function(r) { return r.json(); }).then(show);
}
load(1);
</script>
</body>
</html>
