<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>移动文件</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>移动文件</h3>
<form onsubmit="post('fileMoveSave',new FormData(this));return false">
	<input type="hidden" name="fileUserId" value="<c:out value='${fileUser.fileUserId}'/>">
	移到 <select name="dirId" id="dir"></select> <button>保存</button> <a href="javascript:history.back()">返回</a>
</form>
<p id="msg" class="message"></p>
<script>dirSelect(document.getElementById("dir"),"","");</script>
</body>
</html>
