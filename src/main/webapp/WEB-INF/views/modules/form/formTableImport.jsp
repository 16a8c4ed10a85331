<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>从数据库表导入表单</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>从数据库表导入表单</h3>
<form action="${ctxa}/form/formTable/form">
	<input type="hidden" name="isNewRecord" value="true"><input type="hidden" name="isExist" value="1">
	数据库表：<select name="tableName">
	<c:forEach items="${tableList}" var="t"><option value="${fn:escapeXml(t.tableName)}">${fn:escapeXml(t.tableName)} : ${fn:escapeXml(t.comments)}</option></c:forEach>
	</select>
	<button>下一步</button> <a href="${ctxa}/form/formTable/list">返回</a>
</form>
</body>
</html>
