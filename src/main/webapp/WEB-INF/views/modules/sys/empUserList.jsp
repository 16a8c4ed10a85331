<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>员工账号</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>员工账号</h3>
<p class="message">${message}</p>
<form id="q" onsubmit="go();return false;">账号：<input name="loginInfo.loginCode" size="8"> 姓名：<input name="empName" size="8">
 公司编码：<input name="company.companyCode" size="8" value="<c:out value="${param['company.companyCode']}"/>"> 部门编码：<input name="office.officeCode" size="8">
 岗位：<select name="postCode"><option value="">全部</option><c:forEach items="${allPosts}" var="p"><option value="${p.postCode}"><c:out value="${p.postName}"/></option></c:forEach></select>
 状态：<select name="loginInfo.status"><option value="">全部</option><option value="0">正常</option><option value="2">停用</option><option value="3">冻结</option></select>
 页码：<input name="pageNo" size="3"> <button>查询</button></form>
<p><a href="${ctxa}/sys/empUser/form?op=add&isNewRecord=true">新增员工账号</a> <a href="${ctxa}/sys/empUser/index">按公司浏览</a></p>
<form action="${ctxa}/sys/empUser/import" method="post" enctype="multipart/form-data">导入（登录账号、姓名、手机号码、办公电话、电子邮箱、部门编码、部门名称、公司名称）：<input type="file" name="file"> <button>导入</button></form>
<table id="t"></table><p id="cnt"></p>
<script>
function go(){load('/sys/empUser/listData',[['账号','loginInfo.loginCode'],['姓名','empName'],['部门','office.officeName'],['公司','company.companyName'],['账号状态','loginInfo.status'],
	['操作',function(o){var u=o.loginInfo.userCode,k={userCode:u},c='/sys/empUser/form?userCode='+encodeURIComponent(u);
		return lnk(c+'&op=edit','编辑')+lnk(c+'&op=authorize','授权')+lnk('/sys/empUser/formV2?userCode='+encodeURIComponent(u)+'&op=authorize','授权V2')
		+lnk('/sys/empUser/formUserMenu?userCode='+encodeURIComponent(u),'菜单')
		+btn('/sys/empUser/disable',k,'停用')+btn('/sys/empUser/activate',k,'启用')+btn('/sys/empUser/delete',k,'删除');}]]);}
go();
</script>
</body></html>
