<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>菜单树</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>菜单树 <a href="${ctxa}/sys/menu/list">菜单列表</a></h3>
<div id="tree"></div>
<script>
getJson('/sys/menu/treeData').then(function(l){rows('tree',l,function(m){return '<div style="padding-left:'+(m.pIds.split(',').length-2)*2+'em"><a href="'+A+'/sys/menu/list?parentCode='+encodeURIComponent(m.id)+'">'+esc(m.name)+'</a></div>';});});
</script>
</body></html>
