<%@ page pageEncoding="UTF-8" %><%--
  用户授权字段（角色、数据权限），供员工账号、用户、二级管理员表单共用。
  变量：pre 属性前缀（如loginInfo.）；roles 已有角色；scopes 已有数据权限；allRoles、allOffices 由处理器放入。
--%>
<p>角色：<c:forEach items="${allRoles}" var="r" varStatus="s"><label><input type="checkbox" name="${pre}roleList[${s.index}].roleCode" value="${r.roleCode}"
	<c:forEach items="${roles}" var="ur">${ur.roleCode == r.roleCode ? 'checked' : ''}</c:forEach>><c:out value="${r.roleName}"/></label> </c:forEach></p>
<p>数据权限：<label><input type="checkbox" name="isDataScopeAll" value="true" ${isDataScopeAll ? 'checked' : ''}>全部数据</label></p>
<p id="dsl"></p><input type="hidden" name="${pre}userDataScopeListJson" id="dsj">
<script>
var dsSel=',<c:forEach items="${scopes}" var="d">${d.ctrlType}:${fn:escapeXml(d.ctrlData)},</c:forEach>';
function dsAdd(t,c,n){dsl.insertAdjacentHTML('beforeend','<label><input type="checkbox" class="ds" value="'+t+':'+esc(c)+'"'+(dsSel.indexOf(','+t+':'+c+',')>=0?' checked':'')+'>'+esc(n)+'</label> ');}
fetch(A+'/sys/company/treeData?isAll=true').then(json).then(function(l){l.forEach(function(o){dsAdd('SYS_COMPANY',o.id,'公司 '+o.name);});
<c:forEach items="${allOffices}" var="o">dsAdd('SYS_OFFICE','${fn:escapeXml(o.officeCode)}','部门 ${fn:escapeXml(o.officeName)}');</c:forEach>});
// 提交前把勾选的数据权限写成JSON：[{"ctrlType":"SYS_COMPANY","ctrlData":"C1"},...]
function ds(f){dsj.value=JSON.stringify([].map.call(document.querySelectorAll('.ds:checked'),function(c){
	var i=c.value.indexOf(':');return {ctrlType:c.value.substring(0,i),ctrlData:c.value.substring(i+1)};}));return sub(f);}
</script>
