<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><title>写消息</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>写消息 <a href="list">返回</a></h3>
<form id="f" onsubmit="return false">
<input type="hidden" name="id" value="${message.id}"><input type="hidden" name="status" id="status" value="${message.status}">
<p>类型 <select name="type"><c:forEach items="1:通知,2:消息,3:短信,4:邮件,5:微信,6:任务" var="t"><option value="${fn:substringBefore(t,':')}" ${message.type==fn:substringBefore(t,':')?'selected':''}>${fn:substringAfter(t,':')}</option></c:forEach></select>
接收者类型 <select name="receiverType"><c:forEach items="1:用户,2:机构,3:角色,4:岗位,0:接收账号" var="t"><option value="${fn:substringBefore(t,':')}" ${message.receiverType==fn:substringBefore(t,':')?'selected':''}>${fn:substringAfter(t,':')}</option></c:forEach></select></p>
<p>接收者编码 <input name="receiverCodes" size="40" value="${fn:escapeXml(message.receiverCodes)}"> （逗号分隔，all_user为全部用户）</p>
<p>接收者名称 <input name="receiverNames" size="40" value="${fn:escapeXml(message.receiverNames)}"> （逗号分隔，个数与编码相同）</p>
<p>标题 <input name="title" size="60" value="${fn:escapeXml(message.title)}"></p>
<p>内容<br><textarea name="content" rows="6" cols="70">${fn:escapeXml(message.content)}</textarea></p>
<p>发送时间 <input name="sendDate" value="<fmt:formatDate value='${message.sendDate}' pattern='yyyy-MM-dd HH:mm:ss'/>"> （空为现在）</p>
<button onclick="send('9')">保存草稿</button> <button onclick="send('0')">发送</button>
</form>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
<script>function send(s){document.getElementById('status').value=s;postTo('save',document.getElementById('f'));}</script>
</body></html>
