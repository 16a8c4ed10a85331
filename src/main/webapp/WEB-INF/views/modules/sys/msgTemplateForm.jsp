<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>消息模板</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>消息模板 <a href="list">返回</a></h3>
<form id="f" onsubmit="return postTo('save',this)">
<input type="hidden" name="id" value="${msgTemplate.id}">
<p>模块 <select name="moduleCode"><c:forEach items="${moduleList}" var="m"><option value="${m.moduleCode}" ${m.moduleCode==msgTemplate.moduleCode?'selected':''}><c:out value="${m.moduleName}"/></option></c:forEach></select></p>
<p>键值 <input name="tplKey" value="${fn:escapeXml(msgTemplate.tplKey)}"> 名称 <input name="tplName" value="${fn:escapeXml(msgTemplate.tplName)}"></p>
<p>类型 <select name="tplType"><c:forEach items="pc,app,sms,email,weixin" var="t"><option ${t==msgTemplate.tplType?'selected':''}>${t}</option></c:forEach></select></p>
<p>内容<br><textarea name="tplContent" rows="6" cols="70">${fn:escapeXml(msgTemplate.tplContent)}</textarea></p>
<p>备注 <input name="remarks" size="60" value="${fn:escapeXml(msgTemplate.remarks)}"></p>
<button>保存</button>
</form>
<%@ include file="/WEB-INF/views/modules/msg/msgScript.jsp" %>
</body></html>
