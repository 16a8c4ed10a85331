<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>上传文件</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>上传文件</h3>
<p><input type="file" id="files" multiple> 类型 <select id="uploadType"><option>file</option><option>image</option><option>media</option></select>
	<button onclick="upload()">上传</button></p>
<form id="f" onsubmit="post('fileUploadSave',new FormData(this));return false">
	<input type="hidden" name="fileUser" id="fileUser">
	<button>保存</button> <a href="${ctxa}/file/fileEntityList?dirId=<c:out value='${fileUser.dirId}'/>">返回</a>
</form>
<p id="msg" class="message"></p>
<ul id="list"></ul>
<script>
function ids(){return [].map.call(document.querySelectorAll("#list li[data-id]"),function(l){return l.dataset.id})}
function rm(a){a.parentNode.remove();document.getElementById("fileUser").value=ids().join(",")}
function upload(){[].forEach.call(document.getElementById("files").files,function(file){
	file.arrayBuffer().then(function(buf){
		var d=new FormData();d.append("file",file);d.append("fileMd5",md5(new Uint8Array(buf)));
		d.append("dirId","<c:out value='${fileUser.dirId}'/>");d.append("uploadType",document.getElementById("uploadType").value);
		return post("upload",d);
	}).then(function(j){var li=document.createElement("li");
		li.innerHTML=esc(file.name)+"："+esc(j.message)+(j.result=="true"?" <a href='#' onclick=\"post('delFileUpload',{fileUserId:'"+j.fileUserId+"'});rm(this);return false\">移除</a>":"");
		if(j.result=="true")li.dataset.id=j.fileUserId;
		document.getElementById("list").append(li);document.getElementById("fileUser").value=ids().join(",");
	});
})}
</script>
</body>
</html>
