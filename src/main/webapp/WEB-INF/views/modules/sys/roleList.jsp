<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>角色管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>角色管理</h3>
<form id="q" onsubmit="load();return false;">角色名称 <input name="roleName" value="<c:out value='${role.roleName}'/>">
	英文名 <input name="nameEn"> 页码 <input name="pageNo" value="1" size="3"> 每页 <input name="pageSize" value="20" size="3">
	<button>查询</button> <a href="${ctxa}/sys/role/form?type=0&isNewRecord=true">新增角色</a> 共<span id="count"></span>条</form>
<table><thead><tr><th>编码</th><th>名称</th><th>英文名</th><th>系统</th><th>显示</th><th>数据范围</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<form id="h" onsubmit="getJson('/sys/role/hasUserRole',new FormData(this)).then(function(d){document.getElementById('has').textContent=d;});return false;">
	用户是否拥有角色：用户编码 <input name="userCode" placeholder="空为当前用户"> 角色编码 <input name="roleCode"> <button>检查</button> <b id="has"></b></form>
<script>
function act(a,c){send('/sys/role/'+a,new URLSearchParams({roleCode:c}),load);}
function load(){getJson('/sys/role/listData',new FormData(q)).then(function(p){document.getElementById('count').textContent=p.count;
	rows('list',p.list,function(r){var c=encodeURIComponent(r.roleCode),f=A+'/sys/role/form?roleCode='+c;return '<tr><td>'+esc(r.roleCode)+'</td><td>'+esc(r.roleName)+'</td><td>'+esc(r.nameEn)+'</td><td>'+esc(r.isSys)+'</td><td>'+esc(r.isShow)+'</td><td>'+esc(r.dataScope)+'</td><td>'
	+'<a href="'+f+'&type=1">编辑</a> <a href="'+f+'&type=2">授权菜单</a> <a href="'+A+'/sys/role/formDataScope?roleCode='+c+'">数据权限</a> <a href="'+A+'/sys/user/roleAuth?roleCode='+c+'">分配用户</a> '
	+'<a href="#" onclick="act(\'show\',\''+esc(r.roleCode)+'\')">显示</a> <a href="#" onclick="act(\'hide\',\''+esc(r.roleCode)+'\')">隐藏</a> <a href="#" onclick="confirm(\'删除？\')&&act(\'delete\',\''+esc(r.roleCode)+'\')">删除</a></td></tr>';});});}
load();
</script>
</body></html>
