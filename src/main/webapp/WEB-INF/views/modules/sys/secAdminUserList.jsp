<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>二级管理员</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>二级管理员</h3>
<form id="q" onsubmit="go();return false;">账号：<input name="loginCode" size="8"> <label><input type="checkbox" name="isAll" value="true">显示全部人员用户（可授权为二级管理员）</label>
 页码：<input name="pageNo" size="3"> <button>查询</button></form>
<p><a href="${ctxa}/sys/secAdminUser/form?op=add&isNewRecord=true">新增二级管理员</a></p>
<table id="t"></table><p id="cnt"></p>
<script>
function go(){load('/sys/secAdminUser/listData',[['账号','loginCode'],['昵称','userName'],['员工','refName'],['管理员类型','mgrType'],['状态','status'],
	['操作',function(o){var k={userCode:o.userCode},c='/sys/secAdminUser/form?userCode='+encodeURIComponent(o.userCode);
		return lnk(c+'&op=edit','编辑')+lnk(c+'&op=authorize','授权')+btn('/sys/secAdminUser/disable',k,'停用')+btn('/sys/secAdminUser/activate',k,'启用')
		+btn('/sys/secAdminUser/unfreeze',k,'解冻')+btn('/sys/secAdminUser/resetpwd',k,'重置密码')+btn('/sys/secAdminUser/delete',k,'取消管理员');}]]);}
go();
</script>
</body></html>
