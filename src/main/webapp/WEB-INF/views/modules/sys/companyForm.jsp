<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>公司</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>${company.isNewRecord ? '新增' : '编辑'}公司</h3>
<p><a href="${ctxa}/sys/company/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/company/save" method="post" onsubmit="return sub(this)">
<input type="hidden" name="isNewRecord" value="${company.isNewRecord}">
<input type="hidden" name="companyCode" value="<c:out value="${company.companyCode}"/>">
<p>上级公司：<select name="parent.companyCode"><option value="0">（顶级）</option></select></p>
<p>公司代码：<input name="viewCode" value="<c:out value="${company.viewCode}"/>"></p>
<p>公司名称：<input name="companyName" value="<c:out value="${company.companyName}"/>"></p>
<p>公司简称：<input name="companyNameSimple" value="<c:out value="${company.companyNameSimple}"/>"></p>
<p>排序：<input name="sorts" value="${company.sorts}"></p>
<p>包含部门编码（逗号分隔）：<input name="office.officeCode" value="<c:out value="${company.office.officeCode}"/>"> <c:out value="${company.office.officeName}"/></p>
<p>授权角色：<c:forEach items="${roleList}" var="r"><label><input type="checkbox" name="roleCodes" value="${r.roleCode}"
	<c:forEach items="${company.roleCodes}" var="rc">${rc == r.roleCode ? 'checked' : ''}</c:forEach>><c:out value="${r.roleName}"/></label> </c:forEach></p>
<p>备注：<input name="remarks" value="<c:out value="${company.remarks}"/>"></p>
<p><button>保存</button></p>
</form>
<script>
var s=document.querySelector('[name="parent.companyCode"]');
fetch(A+'/sys/company/treeData?isAll=true&extCode=${company.companyCode}').then(json).then(function(l){l.forEach(function(o){
	s.add(new Option(o.name+' ('+o.id+')',o.id,false,o.id=='${company.parentCode}'));});});
</script>
</body></html>
