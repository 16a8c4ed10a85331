<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>敏感菜单的用户</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>敏感菜单的用户 <a href="${ctxa}/sys/safetyAudit/permiAudit/list">返回</a></h3>
<h4>设置敏感菜单</h4><div id="menus"></div>
<p><button onclick="pick(function(c){send('/sys/safetyAudit/permiAudit/setImportant',new URLSearchParams({menuSelectCode:c}),function(){location.reload();});})">保存敏感菜单</button></p>
<h4>敏感菜单（点击查看拥有的用户）</h4><div id="imp"></div>
<table><thead><tr><th>登录账号</th><th>名称</th><th>状态</th></tr></thead><tbody id="list"></tbody></table>
<script>
getJson('/sys/menu/treeData').then(function(l){rows('menus',l,function(m){return '<div style="padding-left:'+(m.pIds.split(',').length-2)*2+'em"><label><input type="checkbox" name="pick" value="'+esc(m.id)+'"'+(ck('<c:out value="${menuSelectCode}"/>',m.id)?' checked':'')+'> '+esc(m.name)+'</label></div>';});});
getJson('/sys/menu/treeData',{isImportant:true}).then(function(l){rows('imp',l,function(m){return '<a href="#" onclick="users(\''+esc(m.id)+'\')">'+esc(m.name)+'</a> ';});});
function users(c){getJson('/sys/safetyAudit/permiAudit/listMenuUserData',{menuCode:c}).then(function(p){rows('list',p.list,function(u){return '<tr><td>'+esc(u.loginCode)+'</td><td>'+esc(u.userName)+'</td><td>'+esc(u.status)+'</td></tr>';});});}
</script>
</body></html>
