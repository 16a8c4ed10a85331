<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>角色</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>${role.isNewRecord ? '新增' : '修改'}角色 <a href="${ctxa}/sys/role/list">返回</a></h3>
<form id="f" action="${ctxa}/sys/role/save" method="post" onsubmit="return save(this)">
<input type="hidden" name="isNewRecord" value="${role.isNewRecord}"><input type="hidden" name="type" value="<c:out value='${type}'/>">
<input type="hidden" name="oldName" value="<c:out value='${role.roleName}'/>"><input type="hidden" id="oldEnname" value="<c:out value='${role.nameEn}'/>">
<p>角色编码 <input name="roleCode" value="<c:out value='${role.roleCode}'/>" ${role.isNewRecord ? '' : 'readonly'}>（新增时可空，自动生成）</p>
<c:if test="${type != '2'}">
<p>角色名称 <input name="roleName" value="<c:out value='${role.roleName}'/>" onchange="chk('checkName',{oldName:f.oldName.value,roleName:this.value},'n1')"> <span id="n1" class="error"></span></p>
<p>英文名 <input name="nameEn" value="<c:out value='${role.nameEn}'/>" onchange="chk('checkEnname',{oldEnname:oldEnname.value,nameEn:this.value},'n2')"> <span id="n2" class="error"></span></p>
<p>排序 <input name="roleSort" value="${role.roleSort}"> 显示 <select name="isShow"><option value="1">显示</option><option value="0" ${role.isShow == '0' ? 'selected' : ''}>隐藏</option></select></p>
<p>备注 <input name="remarks" value="<c:out value='${role.remarks}'/>"></p>
</c:if>
<c:if test="${type != '1'}">
<c:set var="mc" value=","/><c:forEach items="${role.menuList}" var="m"><c:set var="mc" value="${mc}${m.menuCode},"/></c:forEach>
<h4>授权菜单</h4>
<c:forEach items="${menuKeys}" var="k"><fieldset><legend><c:out value="${k}"/></legend>
<c:forEach items="${menuMap[k]}" var="m"><label title="<c:out value='${m.title}'/>"><input type="checkbox" class="menu" value="<c:out value='${m.id}'/>" ${fn:contains(mc, ','.concat(m.id).concat(',')) ? 'checked' : ''}> ${m.name}</label><br></c:forEach>
</fieldset></c:forEach>
</c:if>
<p><button>保存</button></p>
</form>
<script>
function chk(u,p,s){getJson('/sys/role/'+u,p).then(function(d){document.getElementById(s).textContent=d?'':'已存在';});}
function save(f){var d=new URLSearchParams(new FormData(f));
	<%-- 逐项提交全部菜单（未选为空），覆盖原授权列表中的每一项 --%>
	document.querySelectorAll('input.menu').forEach(function(e,i){d.append('menuList['+i+'].menuCode',e.checked?e.value:'');});
	send(f.getAttribute('action'),d);return false;}
</script>
</body></html>
