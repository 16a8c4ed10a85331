<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>选择图标</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<% request.setAttribute("iconTypes", cn.net.lanbeza.modules.sys.utils.DictUtils.getDictList("sys_icon_type")); %>
<p>图标 <input id="v" value="<c:out value='${value}'/>" size="50"> <button onclick="if(opener&&opener.onIconselect)opener.onIconselect(v.value);close();">确定</button></p>
<c:forEach items="${iconTypes}" var="d"><h4><c:out value="${d.name}"/></h4><div class="icons" data-type="<c:out value='${d.value}'/>"></div></c:forEach>
<script>
document.querySelectorAll('div.icons').forEach(function(div){getJson('/tag/findIconListByIconType',{iconType:div.dataset.type}).then(function(l){
	div.innerHTML=l.map(function(i){return '<label><input type="radio" name="i" value="'+esc(i.filePath)+'"'+(i.filePath==v.value?' checked':'')+' onclick="v.value=this.value"><img src="${ctx}/'+esc(i.filePath)+'" title="'+esc(i.fileName)+'"></label> ';}).join('');});});
</script>
</body></html>
