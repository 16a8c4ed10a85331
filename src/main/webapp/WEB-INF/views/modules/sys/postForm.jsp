<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>岗位</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>${post.isNewRecord ? '新增' : '编辑'}岗位</h3>
<p><a href="${ctxa}/sys/post/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/post/save" method="post" onsubmit="return sub(this)">
<input type="hidden" name="isNewRecord" value="${post.isNewRecord}">
<input type="hidden" name="oldName" value="<c:out value="${post.postName}"/>">
<p>岗位编码：<input name="postCode" value="<c:out value="${post.postCode}"/>" ${post.isNewRecord ? '' : 'readonly'}>（新增时可空，自动生成）</p>
<p>岗位名称：<input name="postName" value="<c:out value="${post.postName}"/>"
	onchange="fetch(A+'/sys/post/checkName?'+new URLSearchParams({oldName:oldName.value,postName:value})).then(json).then(function(r){msg.textContent=r?'':'岗位名称已存在';})"></p>
<p>排序：<input name="postSort" value="${post.postSort}"></p>
<p>备注：<input name="remarks" value="<c:out value="${post.remarks}"/>"></p>
<p><button>保存</button></p>
</form>
</body></html>
