<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>目录授权</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>目录授权：<c:out value="${fileDirRole.role.roleName}"/></h3>
<form onsubmit="post('save',new FormData(this));return false">
	<input type="hidden" name="role.roleCode" value="<c:out value='${fileDirRole.role.roleCode}'/>">
	<input type="hidden" name="roleCode" value="<c:out value='${fileDirRole.role.roleCode}'/>">
	权限 <select name="ctrlType"><option value="1">查看</option><option value="2" ${fileDirRole.ctrlType == '2' ? 'selected' : ''}>编辑</option></select>
	<c:forEach items="${fileDirRole.groupList}" var="g">
		<h4><c:out value="${g.groupName}"/></h4>
		<c:forEach items="${g.fileDirList}" var="d">
			<div style="margin-left:${(fn:length(d.parentCodes) - fn:length(fn:replace(d.parentCodes, ',', ''))) * 16}px">
			<label><input type="checkbox" name="fileDirIds" value="${d.dirId}" ${g.fileDirCodes.contains(d.dirId) ? 'checked' : ''}> <c:out value="${d.dirName}"/></label></div>
		</c:forEach>
	</c:forEach>
	<p><button>保存</button> <a href="list">返回</a></p>
</form>
<p id="msg" class="message"></p>
</body>
</html>
