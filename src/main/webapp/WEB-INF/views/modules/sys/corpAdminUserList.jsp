<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>集团管理员</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>集团管理员</h3>
<form id="q" onsubmit="go();return false;">账号：<input name="loginCode" size="8"> 租户代码：<input name="corpCode" size="8"> 页码：<input name="pageNo" size="3"> <button>查询</button></form>
<p><a href="${ctxa}/sys/corpAdminUser/form?isNewRecord=true">新增集团管理员</a></p>
<table id="t"></table><p id="cnt"></p>
<script>
function go(){load('/sys/corpAdminUser/listData',[['账号','loginCode'],['昵称','userName'],['租户代码','corpCode'],['租户名称','corpName'],['状态','status'],
	['操作',function(o){return lnk('/sys/corpAdminUser/form?userCode='+encodeURIComponent(o.userCode),'编辑')+btn('/sys/corpAdminUser/delete',{userCode:o.userCode},'取消管理员');}]]);}
go();
</script>
</body></html>
