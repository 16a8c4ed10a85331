<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>用户字典类型</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>用户字典类型 <a href="${ctxa}/sys/userDictType/list">返回</a></h3>
<p id="message" class="message"></p>
<form action="${ctxa}/sys/userDictType/save" method="post" onsubmit="return postData(this.action,new FormData(this))">
	<input type="hidden" name="isNewRecord" value="${userDictType.isNewRecord}">
	<p>编码：<input name="dictTypeCode" value="<c:out value='${userDictType.dictTypeCode}'/>" ${userDictType.isNewRecord ? '' : 'readonly'}></p>
	<p>名称：<input name="dictTypeName" value="<c:out value='${userDictType.dictTypeName}'/>"></p>
	<p>备注：<input name="remarks" value="<c:out value='${userDictType.remarks}'/>"></p>
	<p><button type="submit">保存</button></p>
</form>
</body>
</html>
