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
<form id="q" onsubmit="load(1);return false">
	时间：<input type="date" name="beginCreateDate" value="<fmt:formatDate value="${logSql.beginCreateDate}" pattern="yyyy-MM-dd"/>">
	至 <input type="date" name="endCreateDate" value="<fmt:formatDate value="${logSql.endCreateDate}" pattern="yyyy-MM-dd"/>">
	类型：<select name="cmdType"><option value="">全部</option><option>UPDATE</option><option>DELETE</option><option>INSERT</option></select>
	Mapper：<input name="mapperId"> URI：<input name="requestUri"> IP：<input name="remoteAddr"> <button>查询</button>
</form>
<p id="msg" class="message"></p>
<table><thead><tr><th>类型</th><th>Mapper</th><th>请求URI</th><th>IP</th><th>耗时</th><th>时间</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<p id="pager"></p>
<script>
var base = '${ctxa}/sys/logSql/', pageNo = 1;
function del(id) {
	fetch(base + 'delete', {method: 'POST', body: new URLSearchParams({id: id})}).then(function(r) { return r.json(); })
		.then(function(d) { document.getElementById('msg').textContent = d.message; load(pageNo); });
}
function load(n) {
	pageNo = n;
	var q = new URLSearchParams(new FormData(document.getElementById('q')));
	q.set('pageNo', n);
	fetch(base + 'listData?' + q).then(function(r) { return r.json(); }).then(function(page) {
		document.getElementById('list').innerHTML = page.list.map(function(e) {
			return '<tr><td>' + esc(e.cmdType) + '</td><td>' + esc(e.mapperId) + '</td><td>' + esc(e.requestUri) + '</td><td>' + esc(e.remoteAddr)
				+ '</td><td>' + esc(e.executeTimeFormat) + '</td><td>' + esc(e.createDate) + '</td><td><a href="' + base + 'form?id=' + esc(e.id)
				+ '">查看</a> <a href="#" onclick="del(\'' + esc(e.id) + '\');return false">删除</a></td></tr>';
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
