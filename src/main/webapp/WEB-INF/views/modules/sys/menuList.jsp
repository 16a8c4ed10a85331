<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>菜单管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>菜单管理 <a href="${ctxa}/sys/menu/tree">菜单树</a></h3>
<form id="q" onsubmit="load();return false;">归属系统 <input name="sysCode" value="<c:out value='${menu.sysCode}'/>">
	上级菜单编码 <input name="parentCode" value="<c:out value='${param.parentCode}'/>"> <button>查询</button>
	<a href="${ctxa}/sys/menu/form">新增一级菜单</a> <button type="button" onclick="sorts()">保存排序</button>
	<button type="button" onclick="send('/sys/menu/dataFix',null,load)">修复数据</button></form>
<table><thead><tr><th>名称</th><th>链接</th><th>权限</th><th>排序</th><th>显示</th><th>敏感</th><th>权重</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<script>
function down(c){q.parentCode.value=c;load();}
function del(c){confirm('删除菜单及其下级？')&&send('/sys/menu/delete',new URLSearchParams({menuCode:c}),load);}
function sorts(){var d=new URLSearchParams();document.querySelectorAll('input.sorts').forEach(function(e){d.append('ids',e.name);d.append('sorts',e.value);});send('/sys/menu/updateSorts',d,load);}
function load(){getJson('/sys/menu/listData',new FormData(q)).then(function(l){rows('list',l,function(m){var c=esc(m.menuCode),f=A+'/sys/menu/form?';
	return '<tr><td>'+(m.isLeaf?'':'<a href="#" onclick="down(\''+c+'\')">[+]</a> ')+esc(m.name)+'</td><td>'+esc(m.href)+'</td><td>'+esc(m.permission)+'</td><td><input class="sorts" size="4" name="'+c+'" value="'+esc(m.sorts)+'"></td><td>'
	+esc(m.isShow)+'</td><td>'+esc(m.isImportant)+'</td><td>'+esc(m.weight)+'</td><td><a href="'+f+'menuCode='+c+'">编辑</a> <a href="'+f+'parent.menuCode='+c+'">添加下级</a> <a href="#" onclick="del(\''+c+'\')">删除</a></td></tr>';});});}
load();
</script>
</body></html>
