<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>聊天群组</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>${empty msgImGroup.groupId ? '新建' : '编辑'}群组</h3>
<p class="message" id="message"></p>
<form id="f" onsubmit="save();return false;">
	<input type="hidden" name="groupId" value="<c:out value='${msgImGroup.groupId}'/>">
	<input type="hidden" name="isNewRecord" value="${msgImGroup.isNewRecord}">
	<p>群组名：<input name="groupName" value="<c:out value='${msgImGroup.groupName}'/>"></p>
	<p>群头像：<input name="groupAvatar" value="<c:out value='${msgImGroup.groupAvatar}'/>"></p>
	<p>群介绍：<input name="description" value="<c:out value='${msgImGroup.description}'/>"></p>
	<c:if test="${empty msgImGroup.groupId}"><p>成员（用户编码，逗号分隔）：<input name="groupUserCodes"></p></c:if>
	<p><button type="submit">保存</button> <a href="${ctxa}/msgim/msgImGroup/list">返回</a></p>
</form>
<script>
function save() {
	fetch('${ctxa}/msgim/msgImGroup/save', {method: 'POST', body: new URLSearchParams(new FormData(document.getElementById('f')))})
		.then(function (r) { return r.json(); }).then(function (r) { document.getElementById('message').textContent = r.message; });
}
</script>
</body>
</html>
