<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>群组成员</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>群组成员：<c:out value="${msgImGroup.groupName}"/></h3>
<p class="message" id="message"></p>
<table><thead><tr><th>用户编码</th><th>姓名</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<form id="f" onsubmit="post('saveMember', new FormData(this));return false;">
	<input type="hidden" name="groupId" value="<c:out value='${msgImGroup.groupId}'/>">
	添加成员（用户编码，逗号分隔）：<input name="groupUserCodes"> <button type="submit">添加</button>
	<a href="${ctxa}/msgim/msgImGroup/list">返回</a>
</form>
<script>
var groupId = '<c:out value="${msgImGroup.groupId}"/>';
function load() {
	fetch('${ctxa}/layim/findGroupMember?id=' + encodeURIComponent(groupId)).then(function (r) { return r.json(); }).then(function (r) {
		document.getElementById('list').innerHTML = r.data.list.map(function (m, i) {
			return '<tr><td>' + esc(m.id) + '</td><td>' + esc(m.username) + (i == 0 ? '（群主）' : '') + '</td><td>'
				+ (i == 0 ? '' : '<a href="#" onclick="post(\'deleteMember\', {groupId: groupId, userCode: \'' + esc(m.id) + '\'});return false;">移出</a>') + '</td></tr>';
		}).join('');
	});
}
function post(action, data) {
	fetch('${ctxa}/msgim/msgImGroup/' + action, {method: 'POST', body: new URLSearchParams(data)})
		.then(function (r) { return r.json(); }).then(function (r) { document.getElementById('message').textContent = r.message; load(); });
}
load();
</script>
</body>
</html>
