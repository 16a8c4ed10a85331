<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><title>APP推送</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>APP推送 <a href="list">返回</a></h3>
<form id="f" onsubmit="return postTo('save',this)">
<input type="hidden" name="id" value="${pushmessage.id}">
<p>标题 <input name="title" size="50" value="${fn:escapeXml(pushmessage.title)}"></p>
<p>内容<br><textarea name="content" rows="4" cols="60">${fn:escapeXml(pushmessage.content)}</textarea></p>
<p>推送时间 <input name="pushTime" value="<fmt:formatDate value='${pushmessage.pushTime}' pattern='yyyy-MM-dd HH:mm:ss'/>"></p>
<p>接收者 <label><input type="radio" name="revicerType" value="1" ${pushmessage.revicerType!=2?'checked':''}>全部用户</label>
<label><input type="radio" name="revicerType" value="2" ${pushmessage.revicerType==2?'checked':''}>指定用户</label></p>
<table><tr><th>用户编码</th><th>用户姓名</th></tr>
<c:forEach begin="0" end="${fn:length(pushmessage.users)+2}" var="i">
<tr><td><input name="users[${i}].userCode" value="${fn:escapeXml(pushmessage.users[i].userCode)}"></td><td><input name="users[${i}].userName" value="${fn:escapeXml(pushmessage.users[i].userName)}"></td></tr>
</c:forEach></table>
<button>保存</button>
</form>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
</body></html>
