<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>员工账号</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>员工账号</h3>
<p><a href="${ctxa}/sys/empUser/list">全部员工账号</a></p>
<ul id="t"></ul>
<script>
fetch(A+'/sys/company/treeData').then(json).then(function(l){t.innerHTML=l.map(function(o){
	return '<li>'+lnk('/sys/empUser/list?company.companyCode='+encodeURIComponent(o.id),esc(o.name))+'</li>';}).join('');});
</script>
</body></html>
