<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>分享文件</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>分享文件</h3>
<form onsubmit="post('save',new FormData(this));return false">
	<input type="hidden" name="fileUserId" value="<c:out value='${fileUserShare.fileUserId}'/>">
	分享给（用户编码，逗号分隔） <input name="user.userCode" required> <button>分享</button> <a href="list">我的分享</a>
</form>
<p id="msg" class="message"></p>
</body>
</html>
