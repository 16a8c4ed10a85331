<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>菜单</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>${menu.isNewRecord ? '新增' : '修改'}菜单 <a href="${ctxa}/sys/menu/list">返回</a></h3>
<c:set var="rcs" value=","/><c:forEach items="${menu.roleCodes}" var="r"><c:set var="rcs" value="${rcs}${r},"/></c:forEach>
<form action="${ctxa}/sys/menu/save" method="post" onsubmit="return formSend(this)">
<input type="hidden" name="isNewRecord" value="${menu.isNewRecord}">
<p>菜单编码 <input name="menuCode" value="<c:out value='${menu.menuCode}'/>" ${menu.isNewRecord ? '' : 'readonly'}>（新增时可空）</p>
<p>上级菜单 <input name="parent.menuCode" id="pc" value="<c:out value='${empty menu.parent.menuCode ? 0 : menu.parent.menuCode}'/>" size="12">
	<span id="pn"><c:out value="${menu.parent.name}"/></span> <button type="button" onclick="open(A+'/sys/menu/treeselect?parentId='+pc.value+'&extCode=${menu.menuCode}','ts','width=400,height=500')">选择</button></p>
<p>名称 <input name="name" value="<c:out value='${menu.name}'/>"> 链接 <input name="href" value="<c:out value='${menu.href}'/>" size="40"> 目标 <input name="target" value="<c:out value='${menu.target}'/>" size="6"></p>
<p>图标 <input name="icon" id="icon" value="<c:out value='${menu.icon}'/>"> <button type="button" onclick="open(A+'/tag/iconselect?value='+encodeURIComponent(icon.value),'is','width=500,height=500')">选择</button></p>
<p>权限标识 <input name="permission" value="<c:out value='${menu.permission}'/>" size="40"></p>
<p>排序 <input name="sorts" value="${menu.sorts}" size="5"> 权重 <input name="weight" value="${menu.weight}" size="5"> 归属系统 <input name="sysCode" value="<c:out value='${empty menu.sysCode ? "pc" : menu.sysCode}'/>" size="5">
	显示 <select name="isShow"><option value="1">显示</option><option value="0" ${menu.isShow == '0' ? 'selected' : ''}>隐藏</option></select>
	敏感菜单 <select name="isImportant"><option value="0">否</option><option value="1" ${menu.isImportant == '1' ? 'selected' : ''}>是</option></select></p>
<p>归属模块 <c:forEach items="${moduleList}" var="m"><label><input type="checkbox" name="moduleCodes" value="${m.moduleCode}" ${fn:contains(','.concat(menu.moduleCodes).concat(','), ','.concat(m.moduleCode).concat(',')) ? 'checked' : ''}><c:out value="${m.moduleName}"/></label></c:forEach></p>
<p>授权角色 <c:forEach items="${roleList}" var="r"><label><input type="checkbox" name="roleCodes" value="<c:out value='${r.roleCode}'/>" ${fn:contains(rcs, ','.concat(r.roleCode).concat(',')) ? 'checked' : ''}><c:out value="${r.roleName}"/></label></c:forEach></p>
<p>备注 <input name="remarks" value="<c:out value='${menu.remarks}'/>"></p>
<p><button>保存</button></p>
</form>
<script>
function onTreeselect(id,name){pc.value=id;document.getElementById('pn').textContent=name;}
function onIconselect(v){icon.value=v;}
</script>
</body></html>
