<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>表单分类</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>${formCategory.isNewRecord ? '新增' : '编辑'}表单分类</h3>
<form id="f" onsubmit="save();return false">
	<input type="hidden" name="categoryCode" value="${fn:escapeXml(formCategory.categoryCode)}">
	<input type="hidden" name="isNewRecord" value="${formCategory.isNewRecord}">
	<p>上级分类：<select name="parent.categoryCode" id="parent"><option value="0">根</option></select></p>
	<p>分类名称：<input name="categoryName" value="${fn:escapeXml(formCategory.categoryName)}" maxlength="100"></p>
	<p>排序号：<input name="sorts" value="${formCategory.sorts}"> 级别：<input name="sortGrade" value="${formCategory.sortGrade}"></p>
	<p>备注：<input name="remarks" value="${fn:escapeXml(formCategory.remarks)}"></p>
	<button>保存</button> <a href="${ctxa}/form/formCategory/list">返回</a> <span id="msg" class="message"></span>
</form>
<script>
var base = '${ctxa}/form/formCategory/', sel = document.getElementById('parent');
fetch(base + 'treeData?extCode=${formCategory.isNewRecord ? "" : fn:escapeXml(formCategory.categoryCode)}').then(function(r) { return r.json(); }).then(function(list) {
	list.forEach(function(e) { sel.add(new Option(e.name + ' (' + e.id + ')', e.id)); });
	sel.value = '${fn:escapeXml(formCategory.parentCode)}' || '0';
});
function save() {
	fetch(base + 'save', {method: 'POST', body: new URLSearchParams(new FormData(document.getElementById('f')))})
		.then(function(r) { return r.json(); }).then(function(d) {
			document.getElementById('msg').textContent = d.message;
			if (d.result == 'true') document.getElementsByName('isNewRecord')[0].value = 'false';
		});
}
</script>
</body>
</html>
