<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>字典管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>字典管理</h3>
<p id="message" class="message"></p>
<form id="searchForm" onsubmit="reload();return false;">
	<input type="hidden" name="parentCode" id="parentCode">
	名称：<input name="name"> 类型：<input name="type">
	<button type="submit">查询</button>
	<button type="button" onclick="document.getElementById('parentCode').value='';reload()">顶级</button>
	<a href="${ctxa}/sys/dict/form?isNewRecord=true">新增</a>
	<button type="button" onclick="postData('${ctxa}/sys/dict/dataFix',{})">数据修复</button>
</form>
<table id="dataTable"><thead><tr><th>名称</th><th>键值</th><th>类型</th><th>系统</th><th>状态</th><th>排序</th><th>操作</th></tr></thead><tbody></tbody></table>
<script>
var u='${ctxa}/sys/dict/';
function reload(){loadTable('dataTable',u+'listData?'+query(document.getElementById('searchForm')),['name','value','type','isSys','status','sorts'],function(r){var c=esc(r.dictCode);
	return '<a href="#" onclick="document.getElementById(\'parentCode\').value=\''+c+'\';reload();return false;">下级</a> <a href="'+u+'form?dictCode='+c+'">编辑</a> <a href="'+u+'form?isNewRecord=true&parent.dictCode='+c+'">添加下级</a> '
		+act(u+'disable','dictCode',r.dictCode,'停用')+act(u+'enable','dictCode',r.dictCode,'启用')+act(u+'delete','dictCode',r.dictCode,'删除');});}
reload();
</script>
</body>
</html>
