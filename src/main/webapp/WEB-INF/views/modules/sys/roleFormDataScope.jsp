<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>角色数据权限</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>数据权限：<c:out value="${role.roleName}"/> <a href="${ctxa}/sys/role/list">返回</a></h3>
<c:set var="cs" value=""/><c:set var="os" value=""/><c:forEach items="${roleDataScopeList}" var="s">
<c:if test="${s.ctrlType == 'SYS_COMPANY'}"><c:set var="cs" value="${cs}${s.ctrlData},"/></c:if><c:if test="${s.ctrlType == 'SYS_OFFICE'}"><c:set var="os" value="${os}${s.ctrlData},"/></c:if></c:forEach>
<form id="f" action="${ctxa}/sys/role/saveDataScope" method="post" onsubmit="return save(this)">
<input type="hidden" name="roleCode" value="<c:out value='${role.roleCode}'/>"><input type="hidden" name="roleDataScopeListJson">
<p>数据范围 <c:forEach items="${fn:split('0:默认,1:全部数据,2:自定义', ',')}" var="o"><c:set var="v" value="${fn:substringBefore(o, ':')}"/>
	<label><input type="radio" name="dataScope" value="${v}" ${role.dataScope == v ? 'checked' : ''}>${fn:substringAfter(o, ':')}</label></c:forEach></p>
<h4>自定义：公司</h4><div id="companys"></div>
<p>机构编码（逗号分隔） <input id="offices" value="<c:out value='${os}'/>" size="50"></p>
<p><button>保存</button></p>
</form>
<script>
getJson('/sys/company/treeData',{isAll:true}).then(function(l){rows('companys',l,function(c){return '<label><input type="checkbox" class="c" value="'+esc(c.id)+'"'+(ck('${cs}',c.id)?' checked':'')+'> '+esc(c.name)+'</label><br>';});});
function save(f){var l=[];document.querySelectorAll('input.c:checked').forEach(function(e){l.push({ctrlType:'SYS_COMPANY',ctrlData:e.value});});
	offices.value.split(',').forEach(function(o){if(o.trim())l.push({ctrlType:'SYS_OFFICE',ctrlData:o.trim()});});
	f.roleDataScopeListJson.value=JSON.stringify(l);return formSend(f);}
</script>
</body></html>
