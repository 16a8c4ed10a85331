<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>文件夹与文件</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>文件夹与文件</h3>
<p>文件夹 <select id="dir" onchange="show(this.value)"><option value="">（全部）</option></select>
	<span id="edit"></span></p>
<iframe id="files" style="width:100%;height:600px;border:0"></iframe>
<script>
function show(id){
	document.getElementById("files").src=ctxa+"/file/fileEntityList?dirId="+id;
	fetch(ctxa+"/file/fileDir/userDirRead?dirId="+id,{credentials:"same-origin"}).then(function(r){return r.text()}).then(function(t){
		document.getElementById("edit").innerHTML=t=="edit"?"<a href='"+ctxa+"/file/fileUpload?dirId="+id+"'>上传</a> <a href='"+ctxa+"/file/fileDir/form?parent.dirId="+id+"'>新建文件夹</a>":"";
	});
}
dirSelect(document.getElementById("dir"),"","${fileDir.dirId}");show("${fileDir.dirId}");
</script>
</body>
</html>
