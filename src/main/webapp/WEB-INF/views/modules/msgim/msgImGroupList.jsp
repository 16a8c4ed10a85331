<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>聊天群组</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>聊天群组</h3>
<p class="message" id="message"></p>
<form id="f" onsubmit="load();return false;">
	群组名：<input name="groupName" value="<c:out value='${msgImGroup.groupName}'/>">
	页码：<input name="pageNo" value="1" size="3">
	<button type="submit">查询</button> <a href="${ctxa}/msgim/msgImGroup/form">新建群组</a>
</form>
<table><thead><tr><th>群组名</th><th>群主</th><th>群介绍</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<script>
var base = '${ctxa}/msgim/msgImGroup/';
function load() {
	fetch(base + 'listData', {method: 'POST', body: new URLSearchParams(new FormData(document.getElementById('f')))})
		.then(function (r) { return r.json(); }).then(function (p) {
			document.getElementById('list').innerHTML = p.list.map(function (g) {
				return '<tr><td>' + esc(g.groupName) + '</td><td>' + esc(g.groupOwner) + '</td><td>' + esc(g.description)
					+ '</td><td><a href="' + base + 'form?groupId=' + g.groupId + '">编辑</a> <a href="' + base + 'formMember?groupId='
					+ g.groupId + '">成员</a> <a href="#" onclick="del(\'' + g.groupId + '\');return false;">解散</a></td></tr>';
			}).join('');
		});
}
function del(id) {
	if (confirm('解散该群组？')) fetch(base + 'delete', {method: 'POST', body: new URLSearchParams({groupId: id})})
		.then(function (r) { return r.json(); }).then(function (r) { document.getElementById('message').textContent = r.message; load(); });
}
load();
</script>
</body>
</html>
