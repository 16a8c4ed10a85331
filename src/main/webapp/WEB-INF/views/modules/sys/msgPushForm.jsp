<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><title>推送消息</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>推送消息 <a href="list">返回</a></h3>
<form id="f" onsubmit="return postTo('save',this)">
<input type="hidden" name="id" value="${msgPush.id}"><input type="hidden" name="pushed" value="${msgPush.pushed}">
<c:forEach items="msgType:消息类型(pc/app/sms/email/weixin),msgTitle:标题,bizKey:业务主键,bizType:业务类型,receiveCode:接收账号,receiveUserCode:接收用户编码,receiveUserName:接收用户姓名,isMergePush:合并推送(0/1),pushStatus:推送状态(0未推送/1成功/2失败),pushNumber:推送次数,readStatus:阅读状态(0/1),remarks:备注" var="f">
<c:set var="n" value="${fn:substringBefore(f,':')}"/>
<p>${fn:substringAfter(f,':')} <input name="${n}" value="${fn:escapeXml(msgPush[n])}"></p>
</c:forEach>
<p>计划推送时间 <input name="planPushDate" value="<fmt:formatDate value='${msgPush.planPushDate}' pattern='yyyy-MM-dd HH:mm:ss'/>"></p>
<p>内容(JSON)<br><textarea name="msgContent" rows="4" cols="70">${fn:escapeXml(msgPush.msgContent)}</textarea></p>
<button>保存</button>
</form>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
</body></html>
