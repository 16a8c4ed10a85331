<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>公司管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>公司管理</h3>
<form id="q" onsubmit="go();return false;">上级公司编码：<input name="parentCode" id="pc"> 公司名称：<input name="companyName">
 <button>查询</button> <button type="button" onclick="pc.value='';go()">顶级</button></form>
<p><a href="${ctxa}/sys/company/form">新增公司</a> <button type="button" onclick="act('/sys/company/dataFix',{})">修复数据</button></p>
<table id="t"></table>
<script>
function go(){load('/sys/company/listData',[['公司代码','viewCode'],['公司名称','companyName'],['简称','companyNameSimple'],['排序','sorts'],['状态','status'],
	['操作',function(o){var k={companyCode:o.companyCode},c=encodeURIComponent(o.companyCode);
		return (o.isLeaf?'':'<a href="#" onclick="pc.value=\''+esc(o.companyCode)+'\';go()">下级</a> ')
		+lnk('/sys/company/form?companyCode='+c,'编辑')+lnk('/sys/company/form?parent.companyCode='+c,'添加下级')
		+btn('/sys/company/disable',k,'停用')+btn('/sys/company/disableByGroup',k,'停用含下级')
		+btn('/sys/company/enable',k,'启用')+btn('/sys/company/enableByGroup',k,'启用含下级')+btn('/sys/company/delete',k,'删除');}]]);}
go();
</script>
</body></html>
