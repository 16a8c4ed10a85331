<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>用户管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>用户管理</h3>
<p class="message">${message}</p>
<form id="q" onsubmit="go();return false;"><c:if test="${not empty param.userType}"><input type="hidden" name="userType" value="<c:out value="${param.userType}"/>"></c:if>
 账号：<input name="loginCode" size="8"> 昵称：<input name="userName" size="8">
 公司编码：<input name="employee.company.companyCode" size="8"> 部门编码：<input name="employee.office.officeCode" size="8">
 状态：<select name="status"><option value="">全部</option><option value="0">正常</option><option value="2">停用</option><option value="3">冻结</option></select>
 <label><input type="checkbox" name="isAll" value="true">不限数据权限</label> 页码：<input name="pageNo" size="3"> <button>查询</button>
 <button type="button" onclick="q.action=A+'/sys/user/export';q.method='post';q.submit()">导出</button></form>
<p><a href="${ctxa}/sys/user/form?op=add&isNewRecord=true">新增用户</a> <a href="${ctxa}/sys/user/import/template">下载导入模板</a>
 <a href="${ctxa}/sys/user/info">个人信息</a> <a href="${ctxa}/sys/user/userSelect">选择用户</a>
 <form style="display:inline" action="${ctxa}/sys/user/roleAuth">给角色分配用户，角色编码：<input name="roleCode" size="8"> <button>分配</button></form></p>
<form action="${ctxa}/sys/user/import" method="post" enctype="multipart/form-data">导入：<input type="file" name="file"> <button>导入</button></form>
<table id="t"></table><p id="cnt"></p>
<script>
function go(){load('/sys/user/listData',[['账号','loginCode'],['昵称','userName'],['类型','userType'],['管理员类型','mgrType'],['状态','status'],
	['操作',function(o){var k={userCode:o.userCode},c='/sys/user/form?userCode='+encodeURIComponent(o.userCode);
		return lnk(c+'&op=edit','编辑')+lnk(c+'&op=authorize','授权')+btn('/sys/user/disable',k,'停用')+btn('/sys/user/activate',k,'启用')
		+btn('/sys/user/freeze',k,'冻结')+btn('/sys/user/unfreeze',k,'解冻')+btn('/sys/user/resetpwd',k,'重置密码');}]]);}
go();
</script>
</body></html>
