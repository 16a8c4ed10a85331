<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><title>站内消息</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>站内消息 <a href="form">写消息</a></h3>
<form id="f" onsubmit="return load()">
发送时间 <input name="beginSendDate" value="<fmt:formatDate value='${message.beginSendDate}' pattern='yyyy-MM-dd'/>">
- <input name="endSendDate" value="<fmt:formatDate value='${message.endSendDate}' pattern='yyyy-MM-dd'/>">
<select name="status"><option value="0">已发送</option><option value="9">草稿</option></select>
类型 <select name="type"><option value="">全部</option><option value="1">通知</option><option value="2">消息</option><option value="3">短信</option><option value="4">邮件</option><option value="5">微信</option><option value="6">任务</option></select>
<input type="hidden" name="pageSize" value="20"> 页 <input name="pageNo" value="1" size="2"> <button>查询</button>
</form>
<table><thead><tr><th>类型</th><th>标题</th><th>发送者</th><th>发送时间</th><th>状态</th><th>接收者</th><th>操作</th></tr></thead><tbody id="rows"></tbody></table>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
<script>
function load(){return loadList('listData',document.getElementById('f'),['type','title','senderName','sendDate','status','receiverNames'],function(r){
	return '<a href="view?id='+r.id+'">查看</a> '+(r.status=='9'?'<a href="form?id='+r.id+'">编辑</a> ':'')
		+'<a href="#" onclick="return postTo(\'delete\',{id:\''+r.id+'\'},load)">删除</a>';});}
load();
</script>
</body></html>
