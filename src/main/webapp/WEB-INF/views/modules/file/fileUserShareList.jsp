<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>文件共享</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>文件共享</h3>
<p><a href="#" onclick="load(0);return false">我分享的</a> | <a href="#" onclick="load(1);return false">分享给我的</a></p>
<p id="msg" class="message"></p>
<table><thead><tr><th>文件名</th><th>大小</th><th>接收人</th><th>分享人</th><th>时间</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<script>
var type=0;
function load(t){type=t;getJson("listData?shareType="+t).then(function(pg){
	document.getElementById("list").innerHTML=pg.list.map(function(s){
		return "<tr><td>"+esc(s.fileUser.fileName)+"</td><td>"+esc(s.fileEntity.fileSizeFormat)+"</td><td>"+esc(s.user.userName||s.user.userCode)+"</td><td>"+esc(s.createByCode)
		+"</td><td>"+esc(s.createDate)+"</td><td><a href='"+ctxa+"/file/download/"+s.fileUserId+"'>下载</a> <a href='#' onclick=\"post('delete',{shareId:'"+s.shareId+"'}).then(function(){load(type)});return false\">删除</a></td></tr>"}).join("");
})}
load(0);
</script>
</body>
</html>
