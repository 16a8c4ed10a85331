<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>业务表</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>业务表</h3>
<form id="q" onsubmit="load(1);return false">表名：<input name="tableName"> 说明：<input name="comments"> <button>查询</button></form>
<p><a href="${ctxa}/gen/genTable/form?isNewRecord=true">新增</a> <span id="msg" class="message"></span></p>
<table><thead><tr><th>表名</th><th>说明</th><th>包名</th><th>模块名</th><th>更新时间</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<p id="pager"></p>
<script>
var base = '${ctxa}/gen/genTable/', pageNo = 1;
function del(t) {
	fetch(base + 'delete', {method: 'POST', body: new URLSearchParams({tableName: t})}).then(function(r) { return r.json(); })
		.then(function(d) { document.getElementById('msg').textContent = d.message; load(pageNo); });
}
function load(n) {
	pageNo = n;
	var q = new URLSearchParams(new FormData(document.getElementById('q')));
	q.set('pageNo', n);
	fetch(base + 'listData?' + q).then(function(r) { return r.json(); }).then(function(page) {
		document.getElementById('list').innerHTML = page.list.map(function(e) {
			var t = esc(e.tableName);
			return '<tr><td>' + t + '</td><td>' + esc(e.comments) + '</td><td>' + esc(e.packageName) + '</td><td>' + esc(e.moduleName)
				+ '</td><td>' + esc(e.updateDate) + '</td><td><a href="' + base + 'form?tableName=' + t + '">编辑</a> '
				+ '<a href="#" onclick="del(\'' + t + '\');return false">删除</a></td></tr>';
		}).join('');
		var pages = Math.max(1, Math.ceil(page.count / page.pageSize));
		document.getElementById('pager').innerHTML = '共 ' + page.count + ' 条，第 ' + n + '/' + pages + ' 页'
			+ (n > 1 ? ' <a href="#" onclick="load(' + (n - 1) + ');return false">上一页</a>' : '')
			+ (n < pages ? ' <a href="#" onclick="load(' + (n + 1) + ');return false">下一页</a>' : '');
	});
}
load(1);
</script>
</body>
</html>
