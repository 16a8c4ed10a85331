<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>岗位管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>岗位管理</h3>
<form id="q" onsubmit="go();return false;">岗位名称：<input name="postName"> 状态：<input name="status" size="2"> 页码：<input name="pageNo" size="3"> <button>查询</button></form>
<p><a href="${ctxa}/sys/post/form">新增岗位</a></p>
<table id="t"></table><p id="cnt"></p>
<script>
function go(){load('/sys/post/listData',[['岗位编码','postCode'],['岗位名称','postName'],['排序','postSort'],['状态','status'],
	['操作',function(o){var k={postCode:o.postCode};return lnk('/sys/post/form?postCode='+encodeURIComponent(o.postCode),'编辑')
		+btn('/sys/post/disable',k,'停用')+btn('/sys/post/enable',k,'启用');}]]);}
go();
</script>
</body></html>
