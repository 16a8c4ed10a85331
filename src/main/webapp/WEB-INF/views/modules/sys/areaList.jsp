<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>区域管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>区域管理</h3>
<form id="q" onsubmit="go();return false;">上级区域编码：<input name="parentCode" id="pc"> <button>查询</button>
 <button type="button" onclick="pc.value='';go()">顶级</button></form>
<p><a href="${ctxa}/sys/area/form">新增区域</a> <button type="button" onclick="act('/sys/area/dataFix',{})">修复数据</button></p>
<table id="t"></table>
<script>
function go(){load('/sys/area/listData',[['区域编码','areaCode'],['区域名称','areaName'],['区域类型','areaType'],['排序','sorts'],['状态','status'],
	['操作',function(o){return (o.isLeaf?'':'<a href="#" onclick="pc.value=\''+esc(o.areaCode)+'\';go()">下级</a> ')
		+lnk('/sys/area/form?areaCode='+encodeURIComponent(o.areaCode),'编辑')+lnk('/sys/area/form?parentCode='+encodeURIComponent(o.areaCode),'添加下级')
		+btn('/sys/area/delete',{areaCode:o.areaCode},'删除');}]]);}
go();
</script>
</body></html>
