<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><title>查看消息</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3><c:out value="${message.title}"/> <a href="list">返回</a></h3>
<p>类型 ${message.type} | 发送者 <c:out value="${message.senderName}"/> | 发送时间 <fmt:formatDate value="${message.sendDate}" pattern="yyyy-MM-dd HH:mm:ss"/></p>
<pre><c:out value="${message.content}"/></pre>
<c:set var="s" value="${message.msgStatis}"/>
<p>共 ${s.totalNum}，等待 ${s.waitNum}，已读 ${s.readNum}，成功 ${s.successNum}，失败 ${s.failNum}</p>
<table><tr><th>接收者</th><th>接收账号</th><th>状态</th><th>阅读时间</th></tr>
<c:forEach items="${message.messageRecordList}" var="r">
<tr><td><c:out value="${r.receiverName}"/></td><td><c:out value="${r.receiver}"/></td><td>${r.status}</td><td><fmt:formatDate value="${r.readDate}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
</c:forEach></table>
</body></html>
