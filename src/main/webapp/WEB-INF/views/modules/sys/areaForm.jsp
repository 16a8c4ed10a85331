<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>区域</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>${area.isNewRecord ? '新增' : '编辑'}区域</h3>
<p><a href="${ctxa}/sys/area/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/area/save" method="post" onsubmit="return sub(this)">
<input type="hidden" name="isNewRecord" value="${area.isNewRecord}">
<p>上级区域：<c:out value="${empty area.parent.areaName ? '（顶级）' : area.parent.areaName}"/>
	<input type="hidden" name="parentCode" value="<c:out value="${empty area.parentCode ? '0' : area.parentCode}"/>"></p>
<p>区域编码：<input name="areaCode" value="<c:out value="${area.areaCode}"/>" ${area.isNewRecord ? '' : 'readonly'}></p>
<p>区域名称：<input name="areaName" value="<c:out value="${area.areaName}"/>"></p>
<p>区域类型：<input name="areaType" size="2" value="<c:out value="${area.areaType}"/>"></p>
<p>排序：<input name="sorts" value="${area.sorts}"></p>
<p>备注：<input name="remarks" value="<c:out value="${area.remarks}"/>"></p>
<p><button>保存</button></p>
</form>
</body></html>
