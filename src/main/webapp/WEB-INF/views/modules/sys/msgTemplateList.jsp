<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>消息模板</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>消息模板 <a href="form">新增</a></h3>
<form id="f" onsubmit="return load()">
模块 <select name="moduleCode"><option value="">全部</option><c:forEach items="${moduleList}" var="m"><option value="${m.moduleCode}"><c:out value="${m.moduleName}"/></option></c:forEach></select>
名称 <input name="tplName"> <input type="hidden" name="pageSize" value="20"> 页 <input name="pageNo" value="1" size="2"> <button>查询</button>
</form>
<table><thead><tr><th>模块</th><th>键值</th><th>名称</th><th>类型</th><th>内容</th><th>操作</th></tr></thead><tbody id="rows"></tbody></table>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
<script>
function load(){return loadList('listData',document.getElementById('f'),['moduleCode','tplKey','tplName','tplType','tplContent'],function(r){
	return '<a href="form?id='+r.id+'">编辑</a> <a href="#" onclick="return postTo(\'delete\',{id:\''+r.id+'\'},load)">删除</a>';});}
load();
</script>
</body></html>
