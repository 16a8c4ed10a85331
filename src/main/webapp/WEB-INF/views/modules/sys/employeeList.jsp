<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>员工管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>员工管理</h3>
<p class="message">${message}</p>
<form id="q" onsubmit="go();return false;">姓名：<input name="empName" size="8"> 工号：<input name="empNo" size="8">
 公司编码：<input name="company.companyCode" size="8"> 部门编码：<input name="office.officeCode" size="8">
 岗位：<select name="postCode"><option value="">全部</option><c:forEach items="${allPosts}" var="p"><option value="${p.postCode}"><c:out value="${p.postName}"/></option></c:forEach></select>
 状态：<select name="status"><option value="">全部</option><option value="0">在职</option><option value="2">离职</option></select>
 <label><input type="checkbox" name="isAll" value="true">不限数据权限</label> 页码：<input name="pageNo" size="3"> <button>查询</button>
 <button type="button" onclick="q.action=A+'/sys/employee/export';q.method='post';q.submit()">导出</button></form>
<p><a href="${ctxa}/sys/employee/form">新增员工</a> <a href="${ctxa}/sys/employee/import/template">下载导入模板</a></p>
<form action="${ctxa}/sys/employee/import" method="post" enctype="multipart/form-data">导入：<input type="file" name="file"> <button>导入</button></form>
<table id="t"></table><p id="cnt"></p>
<script>
function go(){load('/sys/employee/listData',[['员工编码','empCode'],['工号','empNo'],['姓名','empName'],['部门','office.officeName'],['公司','company.companyName'],['状态','status'],
	['操作',function(o){var k={empCode:o.empCode};return lnk('/sys/employee/form?empCode='+encodeURIComponent(o.empCode),'编辑')
		+btn('/sys/employee/leave',k,'离职')+btn('/sys/employee/delete',k,'删除');}]]);}
go();
</script>
</body></html>
