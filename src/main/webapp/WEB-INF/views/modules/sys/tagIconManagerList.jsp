<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>图标管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>图标管理</h3>
<form id="q" onsubmit="find();return false;">类型 <select name="iconType"><c:forEach items="${dictList}" var="d"><option value="<c:out value='${d.value}'/>"><c:out value="${d.name}"/></option></c:forEach></select>
	关键字 <input name="searchKey"> <button>查找</button></form>
<div id="found"></div>
<c:forEach items="${dictList}" var="d"><h4><c:out value="${d.name}"/>（${customIconWidHetMap[d.value][0]}×${customIconWidHetMap[d.value][1]}）
	<a href="${ctxa}/tag/iconUploadForm?iconType=<c:out value='${d.value}'/>">上传</a></h4>
<c:forEach items="${customIconMap[d.value]}" var="i"><span><img src="${ctx}/<c:out value='${i.filePath}'/>" title="<c:out value='${i.fileName}'/>"> <c:out value="${i.fileName}"/>
	<button onclick="del('<c:out value='${i.filePath}'/>')">删除</button></span> </c:forEach></c:forEach>
<script>
function del(p){confirm('删除'+p+'？')&&send('/tag/deleteIcon',new URLSearchParams({path:p}),function(){location.reload();});}
function find(){getJson('/tag/findIconListByIconType',new FormData(q)).then(function(l){rows('found',l,function(i){return '<span><img src="${ctx}/'+esc(i.filePath)+'"> '+esc(i.fileName)+'</span> ';});});}
</script>
</body></html>
