<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>选择</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<div id="tree"></div>
<p><button onclick="pick(function(i,n){if(opener&&opener.onTreeselect)opener.onTreeselect(i,n);close();})">确定</button> <button onclick="close()">关闭</button></p>
<script>
var p={extCode:'<c:out value="${extCode}"/>',isAll:'<c:out value="${isAll}"/>',isShowCode:'<c:out value="${isShowCode}"/>',module:'<c:out value="${module}"/>',companyCode:'<c:out value="${companyCode}"/>'};
for(var k in p)if(!p[k])delete p[k];
getJson('<c:out value="${url}"/>',p).then(function(l){rows('tree',l,function(m){var d=(m.pIds||'0,').split(',').length-2;
	return '<div style="padding-left:'+d*2+'em"><label><input type="${checked == 'true' ? 'checkbox' : 'radio'}" name="pick" value="'+esc(m.id)+'" data-name="'+esc(m.name)+'"'+(ck('<c:out value="${selectCodes}"/>',m.id)?' checked':'')+'> '+esc(m.name)+'</label></div>';});});
</script>
</body></html>
