<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>选择用户</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<form id="q" onsubmit="go();return false;">公司编码：<input name="companyCode" size="8"> 部门编码：<input name="officeCode" size="8">
 岗位编码：<input name="postCode" size="8"> 角色编码：<input name="roleCode" size="8"> <label><input type="checkbox" name="isAll" value="true">全部</label>
 <input type="hidden" name="isShowCode" value="2"> <button>查询</button> <button type="button" onclick="pick('userSelected','userCode','userName')">确定</button></form>
<table id="t"></table>
<script>
var sel=',${fn:escapeXml(selectData)},';
function go(){load('/sys/user/treeData',[['选择',function(o){var c=o.id.substring(2);return '<input type="checkbox" name="c" value="'+esc(c)+'" data-name="'+esc(o.name)+'"'
	+(sel.indexOf(','+c+',')>=0?' checked':'')+'>';}],['用户','name']]);}
go();
</script>
</body></html>
