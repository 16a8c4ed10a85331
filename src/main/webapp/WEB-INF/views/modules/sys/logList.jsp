<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>访问日志</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>访问日志 <a href="${ctxa}/sys/log/list">日志查询</a> <a href="${ctxa}/sys/log/visitedMonth">访问列表</a> <a href="${ctxa}/sys/log/bugStateList">异常列表</a></h3>
<p id="message" class="message"></p>
<form id="searchForm" action="${ctxa}/sys/log/visitedMonth" onsubmit="if(!page){reload();return false;}">
	开始：<input name="beginDate" value="<fmt:formatDate value='${sysLog.beginDate}' pattern='yyyy-MM-dd'/>">
	结束：<input name="endDate" value="<fmt:formatDate value='${sysLog.endDate}' pattern='yyyy-MM-dd'/>">
	用户编码：<input name="createBy.userCode"> 标题：<input name="logTitle"> 地址：<input name="requestUri">
	<button type="submit">查询</button>
	<button type="button" onclick="if(confirm('按当前条件清理日志？'))postData('${ctxa}/sys/log/cleanUpLog',new FormData(this.form),reload)">清理日志</button>
</form>
<table id="dataTable"><thead><tr><th>标题</th><th>地址</th><th>方式</th><th>IP</th><th>用户</th><th>时间</th><th>耗时</th><th>操作</th></tr></thead><tbody>
<c:forEach items="${page.list}" var="l"><tr><td><c:out value="${l.logTitle}"/></td><td><c:out value="${l.requestUri}"/></td><td>${l.method}</td><td><c:out value="${l.remoteAddr}"/></td>
	<td><c:out value="${l.createBy.userName}"/></td><td><fmt:formatDate value="${l.createDate}" pattern="yyyy-MM-dd HH:mm:ss"/></td><td>${l.executeTime}</td><td><a href="${ctxa}/sys/log/form?id=${l.id}">查看</a></td></tr></c:forEach>
</tbody></table>
<span id="dataTableCount">${empty page ? '' : '共 '.concat(page.count).concat(' 条')}</span>
<script>
var page=${empty page ? 'false' : 'true'};
function reload(){if(page){location.reload();return;}loadTable('dataTable','${ctxa}/sys/log/listData?'+query(document.getElementById('searchForm')),['logTitle','requestUri','method','remoteAddr','createByCode','createDate','executeTime'],function(r){
	return '<a href="${ctxa}/sys/log/form?id='+esc(r.id)+'">查看</a>';});}
if(!page)reload();
</script>
</body>
</html>
