<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>异常列表</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>异常列表 <a href="${ctxa}/sys/log/list">访问日志</a></h3>
<form id="searchForm" onsubmit="reload();return false;">
	<input type="hidden" name="exception" value="${bugState.exception}">
	开始：<input name="beginDate" value="<fmt:formatDate value='${bugState.beginDate}' pattern='yyyy-MM-dd'/>">
	结束：<input name="endDate" value="<fmt:formatDate value='${bugState.endDate}' pattern='yyyy-MM-dd'/>">
	标题：<input name="logTitle"> 地址：<input name="requestUri">
	<button type="submit">查询</button>
</form>
<table id="dataTable"><thead><tr><th>标题</th><th>地址</th><th>次数</th><th>最后时间</th><th>异常</th><th></th></tr></thead><tbody></tbody></table>
<span id="dataTableCount"></span>
<script>
function reload(){loadTable('dataTable','${ctxa}/sys/log/listDataBug?'+query(document.getElementById('searchForm')),['logTitle','requestUri','bugCount','lastDate','exception']);}
reload();
</script>
</body>
</html>
