<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>表单分类</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>表单分类</h3>
<form onsubmit="load(parent);return false">上级：<span id="path">根</span> <a href="#" onclick="load('0');return false">回到根</a>
	名称：<input name="categoryName" id="categoryName"> <button>查询</button></form>
<p><a href="${ctxa}/form/formCategory/form">新增分类</a> | <a href="#" onclick="act('dataFix','');return false">修复数据</a>
	<span id="msg" class="message"></span></p>
<table><thead><tr><th>名称</th><th>编码</th><th>排序</th><th>级别</th><th>状态</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<script>
var base = '${ctxa}/form/formCategory/', parent = '0';
function act(u, code) {
	fetch(base + u, {method: 'POST', body: new URLSearchParams({categoryCode: code})}).then(function(r) { return r.json(); })
		.then(function(d) { document.getElementById('msg').textContent = d.message; load(parent); });
}
function load(p) {
	parent = p;
	document.getElementById('path').textContent = p == '0' ? '根' : p;
	fetch(base + 'listData?' + new URLSearchParams({parentCode: p, categoryName: document.getElementById('categoryName').value}))
		.then(function(r) { return r.json(); }).then(function(rows) {
		var h = '';
		rows.forEach(function(e) {
			var c = esc(e.categoryCode), a = function(u, t) { return ' <a href="#" onclick="act(\'' + u + '\',\'' + c + '\');return false">' + t + '</a>'; };
			h += '<tr><td>' + (e.hasnext == '1' ? '<a href="#" onclick="load(\'' + c + '\');return false">' + esc(e.categoryName) + ' ▸</a>' : esc(e.categoryName))
				+ '</td><td>' + c + '</td><td>' + esc(e.sorts) + '</td><td>' + esc(e.sortGrade) + '</td><td>' + (e.status == '2' ? '停用' : '正常')
				+ '</td><td><a href="' + base + 'form?categoryCode=' + c + '">编辑</a> <a href="' + base + 'form?parent.categoryCode=' + c + '">添加下级</a>'
				+ a('delete', '删除') + a('disable', '停用') + a('enable', '启用') + a('disableByGroup', '停用含下级') + a('enableByGroup', '启用含下级') + '</td></tr>';
		});
		document.getElementById('list').innerHTML = h;
	});
}
load('0');
</script>
</body>
</html>
