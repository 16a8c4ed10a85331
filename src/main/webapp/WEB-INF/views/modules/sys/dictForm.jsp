<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>字典</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>字典 <a href="${ctxa}/sys/dict/list">返回</a></h3>
<p id="message" class="message"></p>
<form action="${ctxa}/sys/dict/save" method="post" onsubmit="return postData(this.action,new FormData(this))">
	<input type="hidden" name="isNewRecord" value="${dict.isNewRecord}">
	<input type="hidden" name="dictCode" value="<c:out value='${dict.dictCode}'/>">
	<c:set var="pc" value="${empty dict.parent.dictCode ? '0' : dict.parent.dictCode}"/>
	<p>上级编码：<input name="parent.dictCode" value="<c:out value='${pc}'/>"> <c:out value="${dict.parent.name}"/>（0为顶级）</p>
	<p>名称：<input name="name" value="<c:out value='${dict.name}'/>"></p>
	<p>键值：<input name="value" value="<c:out value='${dict.value}'/>"></p>
	<p>类型：<input name="type" value="<c:out value='${dict.type}'/>"></p>
	<p>排序：<input name="sorts" value="${dict.sorts}"></p>
	<p>系统字典：<select name="isSys"><option value="0">否</option><option value="1" ${dict.isSys == '1' ? 'selected' : ''}>是</option></select></p>
	<p>备注：<input name="remarks" value="<c:out value='${dict.remarks}'/>"></p>
	<p><button type="submit">保存</button></p>
</form>
</body>
</html>
