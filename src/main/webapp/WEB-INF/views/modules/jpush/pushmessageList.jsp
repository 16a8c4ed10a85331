<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>APP推送</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>APP推送 <a href="form">新增</a></h3>
<form id="f" onsubmit="return load()">标题 <input name="title"> <input type="hidden" name="pageSize" value="20"> 页 <input name="pageNo" value="1" size="2"> <button>查询</button></form>
<table><thead><tr><th>标题</th><th>内容</th><th>接收者类型</th><th>推送时间</th><th>推送状态</th><th>操作</th></tr></thead><tbody id="rows"></tbody></table>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
<script>
function load(){return loadList('listData',document.getElementById('f'),['title','content','revicerType','pushTime','pushStatus'],function(r){
	return '<a href="form?id='+r.id+'">编辑</a> <a href="#" onclick="return postTo(\'delete\',{id:\''+r.id+'\'},load)">删除</a>';});}
load();
</script>
</body></html>
