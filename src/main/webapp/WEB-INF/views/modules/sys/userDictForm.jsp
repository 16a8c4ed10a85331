<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>用户字典</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>用户字典 <a href="${ctxa}/sys/userDict/list?dictTypeCode=<c:out value='${userDict.dictTypeCode}'/>">返回</a></h3>
<p id="message" class="message"></p>
<form action="${ctxa}/sys/userDict/save" method="post" onsubmit="return postData(this.action,new FormData(this))">
	<input type="hidden" name="isNewRecord" value="${userDict.isNewRecord}">
	<input type="hidden" name="dictCode" value="<c:out value='${userDict.dictCode}'/>">
	<p>上级编码：<input name="parentCode" value="<c:out value='${userDict.parentCode}'/>"> <c:out value="${userDict.parent.dictName}"/>（0为顶级）</p>
	<p>类型：<input name="dictTypeCode" value="<c:out value='${userDict.dictTypeCode}'/>"></p>
	<p>名称：<input name="dictName" value="<c:out value='${userDict.dictName}'/>"></p>
	<p>键值：<input name="dictValue" value="<c:out value='${userDict.dictValue}'/>"></p>
	<p>排序：<input name="sorts" value="${userDict.sorts}"></p>
	<p>系统字典：<select name="isSys"><option value="0">否</option><option value="1" ${userDict.isSys == '1' ? 'selected' : ''}>是</option></select></p>
	<p>备注：<input name="remarks" value="<c:out value='${userDict.remarks}'/>"></p>
	<p><button type="submit">保存</button></p>
</form>
</body>
</html>
