<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>推送队列</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>推送队列 <a href="form">新增</a></h3>
<form id="f" onsubmit="return load()">
类型 <select name="msgType"><option value="">全部</option><option>pc</option><option>app</option><option>sms</option><option>email</option><option>weixin</option></select>
接收用户 <input name="receiveUserCode" size="10"> 业务类型 <input name="bizType" size="10">
合并 <select name="isMergePush"><option value="">全部</option><option value="0">否</option><option value="1">是</option></select>
<label><input type="checkbox" name="pushed" value="true">推送历史</label>
<input type="hidden" name="pageSize" value="20"> 页 <input name="pageNo" value="1" size="2"> <button>查询</button>
</form>
<table><thead><tr><th>类型</th><th>标题</th><th>接收者</th><th>接收账号</th><th>计划推送时间</th><th>推送状态</th><th>推送次数</th><th>阅读状态</th><th>操作</th></tr></thead><tbody id="rows"></tbody></table>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
<script>
function load(){var pushed=document.querySelector('[name=pushed]').checked;
	return loadList('listData',document.getElementById('f'),['msgType','msgTitle','receiveUserName','receiveCode','planPushDate','pushStatus','pushNumber','readStatus'],function(r){
	return '<a href="form?id='+r.id+'&pushed='+pushed+'">编辑</a> <a href="#" onclick="return postTo(\'delete\',{id:\''+r.id+'\'},load)">删除</a>';});}
load();
</script>
</body></html>
