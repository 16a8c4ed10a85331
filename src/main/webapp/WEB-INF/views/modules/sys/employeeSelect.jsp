<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>选择员工</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<form id="q" onsubmit="go();return false;">姓名：<input name="empName"> 页码：<input name="pageNo" size="3"> <button>查询</button>
 <button type="button" onclick="pick('employeeSelected','empCode','empName')">确定</button></form>
<table id="t"></table><p id="cnt"></p>
<script>
var sel=',${fn:escapeXml(selectData)},';
function go(){load('/sys/employee/listData',[['选择',function(o){return '<input type="checkbox" name="c" value="'+esc(o.empCode)+'" data-name="'+esc(o.empName)+'"'
	+(sel.indexOf(','+o.empCode+',')>=0?' checked':'')+'>';}],['员工编码','empCode'],['姓名','empName'],['部门','office.officeName']]);}
go();
</script>
</body></html>
