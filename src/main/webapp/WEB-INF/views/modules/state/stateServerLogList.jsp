<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>服务器监控日志</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<p><a href="${ctxa}">首页</a> | <a href="${ctxa}/state/stateServerLog/monitorConfigList">实时监控</a> | <a href="${ctxa}/state/stateServerLog/form">新增</a></p>
<form id="f" onsubmit="load(1);return false;">
	服务器IP <input name="serverIp" value="${fn:escapeXml(stateServerLog.serverIp)}">
	服务器名称 <input name="serverName" value="${fn:escapeXml(stateServerLog.serverName)}">
	类型 <select name="stateType"><option value="">全部</option><option value="jvm">JVM内存</option><option value="cpu">CPU</option><option value="memory">服务器内存</option></select>
	<button>查询</button> <span id="msg" class="message"></span>
</form>
<table><thead><tr><th>服务器IP</th><th>服务器名称</th><th>类型</th><th>使用率</th><th>时间</th><th>操作</th></tr></thead><tbody id="rows"></tbody></table>
<p id="pager"></p>
<script>
var url = '${ctxa}/state/stateServerLog/', types = {jvm:'JVM内存', cpu:'CPU', memory:'服务器内存'};
function td(tr, t){ var c = tr.insertCell(); c.textContent = t == null ? '' : t; return c; }
function load(p){
	var q = new URLSearchParams(new FormData(document.getElementById('f'))); q.set('pageNo', p);
	fetch(url + 'listData?' + q).then(function(r){ return r.json(); }).then(function(page){
		var tb = document.getElementById('rows'); tb.innerHTML = '';
		page.list.forEach(function(o){
			var tr = tb.insertRow();
			td(tr, o.serverIp); td(tr, o.serverName); td(tr, types[o.stateType] || o.stateType);
			td(tr, o.stateUsage + '%'); td(tr, o.createDate);
			var c = td(tr, ''), a = document.createElement('a'), d = document.createElement('a');
			a.href = url + 'form?id=' + o.id; a.textContent = '编辑'; c.appendChild(a);
			d.href = '#'; d.textContent = ' 删除'; d.onclick = function(){ del(o.id); return false; }; c.appendChild(d);
		});
		var pg = document.getElementById('pager'); pg.textContent = '共 ' + page.count + ' 条 第 ' + page.pageNo + ' 页 ';
		if (page.pageNo > 1) pg.insertAdjacentHTML('beforeend', '<a href="#" onclick="load(' + (page.pageNo - 1) + ');return false;">上一页</a> ');
		if (page.pageNo * page.pageSize < page.count) pg.insertAdjacentHTML('beforeend', '<a href="#" onclick="load(' + (page.pageNo + 1) + ');return false;">下一页</a>');
	});
}
function del(id){
	if (!confirm('确认删除？')) return;
	fetch(url + 'delete', {method:'POST', body:new URLSearchParams({id:id})}).then(function(r){ return r.json(); })
		.then(function(j){ document.getElementById('msg').textContent = j.message; load(1); });
}
load(1);
</script>
</body>
</html>
