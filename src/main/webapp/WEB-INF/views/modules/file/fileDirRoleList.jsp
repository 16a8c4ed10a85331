<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>文件夹权限</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>文件夹权限</h3>
<form id="q" onsubmit="load();return false">角色名称 <input name="roleName"> <button>查询</button></form>
<table><thead><tr><th>角色编码</th><th>角色名称</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<script>
function load(){getJson("listData?"+new URLSearchParams(new FormData(document.getElementById("q")))).then(function(pg){
	document.getElementById("list").innerHTML=pg.list.map(function(r){var q="roleCode="+encodeURIComponent(r.roleCode)+"&roleName="+encodeURIComponent(r.roleName);
		return "<tr><td>"+esc(r.roleCode)+"</td><td>"+esc(r.roleName)+"</td><td><a href='form?ctrlType=1&"+q+"'>查看授权</a> <a href='form?ctrlType=2&"+q+"'>编辑授权</a></td></tr>"}).join("");
})}
load();
</script>
</body>
</html>
