<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>表单（物理表）</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>表单（物理表）</h3>
<c:if test="${tableIsExist}"><p>数据库中已有该表，同步时按本定义修改它。</p></c:if>
<form id="f" onsubmit="return false">
	<input type="hidden" name="isNewRecord" value="${formTable.isNewRecord}">
	<input type="hidden" name="isWaitSync" value="${fn:escapeXml(formTable.isWaitSync)}">
	<input type="hidden" name="options" id="options">
	<input type="hidden" name="tableName" id="tableName" value="${fn:escapeXml(formTable.tableName)}">
	<p>表名：<c:choose><c:when test="${empty formTable.tableName}">biz_<input id="noPrefix" oninput="this.value=this.value.toLowerCase()" onchange="checkName()">
		<span id="nameMsg" class="error"></span></c:when><c:otherwise><b>${fn:escapeXml(formTable.tableName)}</b></c:otherwise></c:choose>
		描述：<input name="tableComment" value="${fn:escapeXml(formTable.tableComment)}" maxlength="200">
		分类：<select name="formCategory.categoryCode" id="cat"><option value="">请选择</option></select>
		类型：<select name="tableType" id="tableType"><option value="0">正常表</option><option value="1">字段扩展表</option>
			<option value="2">顺序桥接表</option><option value="3">树结构桥接表</option></select></p>
	<p>标准字段：<label><input type="checkbox" class="opt" value="DataEntity">状态与创建、更新信息</label>
		<label><input type="checkbox" class="opt" value="TreeEntity">树结构</label>
		<label><input type="checkbox" class="opt" value="DsfEntity">采集信息</label></p>
	<table><thead><tr><th>列名</th><th>描述</th><th>类型</th><th>长度(,精度)</th><th>默认值</th><th>可空</th><th>排序</th><th>虚拟</th>
		<th>模板中不显示</th><th></th></tr></thead><tbody id="cols"></tbody></table>
	<p><button type="button" onclick="addRow({})">添加字段</button></p>
	<p><button type="button" onclick="save('0')">保存</button> <button type="button" onclick="save('1')">保存并同步到库</button>
		<a href="${ctxa}/form/formTable/list">返回</a> <span id="msg" class="message"></span></p>
</form>
<div hidden><c:forEach items="${formTable.formTableColumnList}" var="c"><i class="col" data-id="${fn:escapeXml(c.id)}"
	data-column-name="${fn:escapeXml(c.columnName)}" data-column-comment="${fn:escapeXml(c.columnComment)}" data-column-type="${fn:escapeXml(c.columnType)}"
	data-column-size="${fn:escapeXml(c.columnSize)}" data-default-value="${fn:escapeXml(c.defaultValue)}" data-is-null="${c.isNull}"
	data-column-sort="${c.columnSort}" data-is-virtual="${c.isVirtual}" data-tpl="${c.optionMap.isNotShowImportTpl}"></i></c:forEach></div>
<script>
var base = '${ctxa}/form/formTable/', n = 0, f = document.getElementById('f'), cols = document.getElementById('cols');
var types = ['VARCHAR', 'CHAR', 'NUMERIC', 'INTEGER', 'DOUBLE', 'FLOAT', 'TIMESTAMP', 'DATE', 'TIME', 'CLOB'];
var opts = {DataEntity: '${formTable.optionMap.DataEntity}', TreeEntity: '${formTable.optionMap.TreeEntity}', DsfEntity: '${formTable.optionMap.DsfEntity}'};
document.getElementById('tableType').value = '${fn:escapeXml(formTable.tableType)}' || '0';
function setOpts(o) { document.querySelectorAll('.opt').forEach(function(cb) { cb.checked = String(o[cb.value]) == '1'; }); }
setOpts(opts);
fetch('${ctxa}/form/formCategory/treeData').then(function(r) { return r.json(); }).then(function(list) {
	var sel = document.getElementById('cat');
	list.forEach(function(e) { sel.add(new Option(e.name, e.id)); });
	sel.value = '${fn:escapeXml(formTable.formCategory.categoryCode)}';
});
function addRow(c) {
	var i = n++, tr = document.createElement('tr'), p = 'formTableColumnList[' + i + '].';
	var inp = function(k, size) { return '<input name="' + p + k + '" size="' + (size || 12) + '">'; };
	tr.innerHTML = '<td>' + inp('columnName') + '</td><td>' + inp('columnComment') + '</td><td><select name="' + p + 'columnType">'
		+ types.map(function(t) { return '<option>' + t + '</option>'; }).join('') + '</select></td><td>' + inp('columnSize', 6) + '</td><td>'
		+ inp('defaultValue', 8) + '</td><td><input type="checkbox" name="' + p + 'isNull"></td><td>' + inp('columnSort', 4)
		+ '</td><td><input type="checkbox" name="' + p + 'isVirtual"></td><td><input type="checkbox" class="tpl"></td>'
		+ '<td><button type="button">删除</button>' + ['id', 'status', 'isNewOrDel', 'options'].map(function(k) {
			return '<input type="hidden" name="' + p + k + '">'; }).join('') + '</td>';
	var set = function(k, v) { tr.querySelector('[name="' + p + k + '"]').value = v == null ? '' : v; };
	['id', 'columnName', 'columnComment', 'columnSize', 'defaultValue'].forEach(function(k) { set(k, c[k]); });
	set('columnType', (c.columnType || 'VARCHAR').toUpperCase());
	set('columnSort', c.columnSort || n * 10);
	set('status', '0');
	set('isNewOrDel', c.id ? '' : 'yes');
	tr.querySelector('[name="' + p + 'isNull"]').checked = c.isNull == '1';
	tr.querySelector('[name="' + p + 'isVirtual"]').checked = c.isVirtual == '1';
	tr.querySelector('.tpl').checked = c.tpl == '1' || (c.optionMap && c.optionMap.isNotShowImportTpl == '1');
	tr.querySelector('button').onclick = function() { set('status', '1'); tr.hidden = true; };
	cols.appendChild(tr);
}
document.querySelectorAll('.col').forEach(function(e) { addRow(e.dataset); });
<c:if test="${param.isExist == '1'}">
fetch(base + 'findTableColumnList?' + new URLSearchParams({tableName: '${fn:escapeXml(formTable.tableName)}', isExist: '1'}))
	.then(function(r) { return r.json(); }).then(function(d) { setOpts(d); d.columuList.forEach(addRow); });
</c:if>
function checkName() {
	fetch(base + 'checkTableName?' + new URLSearchParams({tableNameNoPrefix: document.getElementById('noPrefix').value, tableNamePrefix: 'biz_'}))
		.then(function(r) { return r.text(); }).then(function(t) { document.getElementById('nameMsg').textContent = t == 'true' ? '' : '表名已存在'; });
}
function save(sync) {
	var o = {TablePk: 'id'}, np = document.getElementById('noPrefix');
	document.querySelectorAll('.opt').forEach(function(cb) { o[cb.value] = cb.checked ? '1' : '0'; });
	document.getElementById('options').value = JSON.stringify(o);
	if (np) document.getElementById('tableName').value = 'biz_' + np.value;
	cols.querySelectorAll('tr').forEach(function(tr) {
		tr.querySelector('[name$=".options"]').value = JSON.stringify(tr.querySelector('.tpl').checked ? {isNotShowImportTpl: '1'} : {});
	});
	var b = new URLSearchParams(new FormData(f));
	f.querySelectorAll('input[type=checkbox][name]').forEach(function(cb) { b.set(cb.name, cb.checked ? '1' : '0'); });
	b.set('isSyncToDb', sync);
	fetch(base + 'save', {method: 'POST', body: b}).then(function(r) { return r.json(); }).then(function(d) {
		document.getElementById('msg').innerHTML = String(d.message).replace(/^posfull:/, '');
		if (d.result == 'true') setTimeout(function() { location.href = base + 'form?tableName=' + encodeURIComponent(d.formTable.tableName); }, 1500);
	});
}
</script>
</body>
</html>
