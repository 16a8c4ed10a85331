<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>文件夹</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>文件夹</h3>
<form id="f" onsubmit="post('save',new FormData(this));return false">
	<input type="hidden" name="dirId" value="${fileDir.dirId}">
	<input type="hidden" name="isNewRecord" value="${fileDir.isNewRecord}">
	<p>上级 <select name="parent.dirId" id="parent"><option value="0">（根目录）</option></select></p>
	<p>名称 <input name="dirName" value="<c:out value='${fileDir.dirName}'/>" required maxlength="30"></p>
	<p>部门编码 <input name="office.officeCode" value="${fileDir.office.officeCode}" class="${isAdmin}" ${isAdmin}></p>
	<p>目录组 <input name="globalId" value="<c:out value='${fileDir.globalId}'/>" maxlength="10"></p>
	<p>排序 <input name="sorts" value="${fileDir.sorts}"></p>
	<p>备注 <input name="remarks" value="<c:out value='${fileDir.remarks}'/>"></p>
	<button>保存</button> <a href="list">返回</a>
</form>
<p id="msg" class="message"></p>
<script>dirSelect(document.getElementById("parent"),"${fileDir.dirId}","${fileDir.parentCode}");</script>
</body>
</html>
