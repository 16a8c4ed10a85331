<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>上传图标</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %><%@ include file="/WEB-INF/views/include/fetch.jsp" %>
</head><body>
<h3>上传图标 <a href="${ctxa}/tag/iconManagerList">返回</a></h3>
<form action="${ctxa}/tag/iconUpload" method="post" enctype="multipart/form-data" onsubmit="return formSend(this)">
<input type="hidden" name="iconType" value="<c:out value='${iconType}'/>">
<p>图片 <input type="file" name="imgFile">（格式：${imgSuffix}）</p>
<p>名称 <input name="imgName" id="n">（可空） <button type="button" onclick="fetch(A+'/tag/getFileName?fileName='+encodeURIComponent(n.value)).then(function(r){return r.text();}).then(function(t){n.value=t;})">转为拼音</button></p>
<p><button>上传</button></p>
</form>
</body></html>
