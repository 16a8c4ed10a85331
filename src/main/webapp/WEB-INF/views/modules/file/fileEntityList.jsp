<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>文件列表</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<form id="q" onsubmit="load(1);return false">
	<input type="hidden" name="dirId" value="<c:out value='${fileUser.dirId}'/>">
	文件名 <input name="fileName"> 分类 <select name="fileCategory"><option value="">全部</option><option>image</option><option>media</option><option>file</option></select>
	<button>查询</button> <a href="${ctxa}/file/fileUpload?dirId=<c:out value='${fileUser.dirId}'/>">上传</a>
	<a href="#" onclick="sel('fileMove');return false">移动所选</a> <a href="#" onclick="sel('fileUserShare/form');return false">分享所选</a>
</form>
<p id="msg" class="message"></p>
<table><thead><tr><th></th><th>文件名</th><th>大小</th><th>分类</th><th>上传者</th><th>时间</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<p id="pager"></p>
<script>
function load(n){
	var p=new URLSearchParams(new FormData(document.getElementById("q")));p.set("pageNo",n);
	getJson("fileEntityListData?"+p).then(function(pg){
		document.getElementById("list").innerHTML=pg.list.map(function(f){var u=ctxa+"/file/download/"+f.fileUserId;
			return "<tr><td><input type=checkbox value='"+f.fileUserId+"'></td><td>"+esc(f.fileName)+"</td><td>"+esc(f.fileEntity.fileSizeFormat)+"</td><td>"+esc(f.fileCategory)
			+"</td><td>"+esc(f.createByCode)+"</td><td>"+esc(f.createDate)+"</td><td><a href='"+u+"'>下载</a> <a href='"+u+"?preview=1' target=_blank>预览</a> <a href='#' onclick=\"post('delFile',{fileUserId:'"
			+f.fileUserId+"',fileId:'"+f.fileEntity.fileId+"'}).then(function(){load(1)});return false\">删除</a> <a href='fileUserShare/form?fileUserId="+f.fileUserId+"'>分享</a></td></tr>"}).join("");
		document.getElementById("pager").innerHTML="共"+pg.count+"条 "+(n>1?"<a href='#' onclick='load("+(n-1)+");return false'>上一页</a> ":"")+(n*pg.pageSize<pg.count?"<a href='#' onclick='load("+(n+1)+");return false'>下一页</a>":"");
	});
}
function sel(u){var ids=[].map.call(document.querySelectorAll("#list input:checked"),function(c){return c.value}).join(",");if(ids)location=u+"?fileUserId="+ids}
load(1);
</script>
</body>
</html>
