<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>表单管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>表单管理</h3>
<form id="q" onsubmit="load(1);return false">
	表名：<input name="tableName"> 描述：<input name="tableComment">
	分类：<select name="formCategory.categoryCode" id="cat"><option value="">全部</option></select>
	类型：<select name="tableType"><option value="">全部</option><option value="0">正常表</option><option value="1">字段扩展表</option>
		<option value="2">顺序桥接表</option><option value="3">树结构桥接表</option></select>
	<button>查询</button>
</form>
<p><a href="${ctxa}/form/formTable/form">新增表单</a> | <a href="${ctxa}/form/formTable/initImport">从数据库表导入</a>
	<span id="msg" class="message"></span></p>
<table><thead><tr><th>表名</th><th>描述</th><th>分类</th><th>类型</th><th>已同步</th><th>更新时间</th><th>操作</th></tr></thead>
	<tbody id="list"></tbody></table>
<p id="pager"></p>
<script>
var base = '${ctxa}/form/formTable/', pageNo = 1;
fetch('${ctxa}/form/formCategory/treeData').then(function(r) { return r.json(); }).then(function(list) {
	list.forEach(function(e) { document.getElementById('cat').add(new Option(e.name, e.id)); });
});
function act(u, t) {
	fetch(base + u, {method: 'POST', body: new URLSearchParams({tableName: t})}).then(function(r) { return r.json(); })
		.then(function(d) { document.getElementById('msg').innerHTML = d.message.replace(/^posfull:/, ''); load(pageNo); });
}
function load(n) {
	pageNo = n;
	var q = new URLSearchParams(new FormData(document.getElementById('q')));
	q.set('pageNo', n);
	fetch(base + 'listData?' + q).then(function(r) { return r.json(); }).then(function(page) {
		var h = '';
		page.list.forEach(function(e) {
			var t = esc(e.tableName);
			h += '<tr><td>' + t + '</td><td>' + esc(e.tableComment) + '</td><td>' + esc(e.formCategory && e.formCategory.categoryName)
				+ '</td><td>' + esc(e.tableType) + '</td><td>' + (e.isWaitSync == '1' ? '是' : '否') + '</td><td>' + esc(e.updateDate)
				+ '</td><td><a href="' + base + 'form?tableName=' + t + '">编辑</a> <a href="#" onclick="act(\'syncToDb\',\'' + t + '\');return false">同步到库</a>'
				+ ' <a href="${ctxa}/form/formTableData/list?tableName=' + t + '">数据</a> <a href="#" onclick="act(\'delete\',\'' + t + '\');return false">删除</a></td></tr>';
		});
		document.getElementById('list').innerHTML = h;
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
