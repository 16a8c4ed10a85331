<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>用户字典类型</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>用户字典类型</h3>
<p id="message" class="message"></p>
<form id="searchForm" onsubmit="reload();return false;">
	编码：<input name="dictTypeCode"> 名称：<input name="dictTypeName">
	<button type="submit">查询</button> <a href="${ctxa}/sys/userDictType/form?isNewRecord=true">新增</a>
</form>
<table id="dataTable"><thead><tr><th>编码</th><th>名称</th><th>操作</th></tr></thead><tbody></tbody></table>
<span id="dataTableCount"></span>
<script>
var u='${ctxa}/sys/userDictType/';
function reload(){loadTable('dataTable',u+'listData?'+query(document.getElementById('searchForm')),['dictTypeCode','dictTypeName'],function(r){var c=encodeURIComponent(r.dictTypeCode);
	return '<a href="'+u+'form?dictTypeCode='+c+'">编辑</a> <a href="${ctxa}/sys/userDict/list?dictTypeCode='+c+'">字典项</a> '+act(u+'delete','dictTypeCode',r.dictTypeCode,'删除');});}
reload();
</script>
</body>
</html>
