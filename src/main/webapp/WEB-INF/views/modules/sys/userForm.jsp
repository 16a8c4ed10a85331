<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>用户</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<c:set var="u" value="${empty secAdminUser ? user : secAdminUser}"/><c:set var="base" value="${empty secAdminUser ? 'user' : 'secAdminUser'}"/>
<c:set var="op" value="${empty param.op ? (u.isNewRecord ? 'add' : 'edit') : param.op}"/>
<h3>${op == 'authorize' ? '授权' : (u.isNewRecord ? '新增' : '编辑')}${empty secAdminUser ? '用户' : '二级管理员'}</h3>
<p><a href="${ctxa}/sys/${base}/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/${base}/save" method="post" onsubmit="return window.ds?ds(this):sub(this)">
<input type="hidden" name="isNewRecord" value="${u.isNewRecord}"><input type="hidden" name="op" value="<c:out value="${op}"/>">
<input type="hidden" name="userCode" value="<c:out value="${u.userCode}"/>">
<p>登录账号：<input name="loginCode" value="<c:out value="${u.loginCode}"/>" ${u.isNewRecord ? '' : 'readonly'}
	onchange="fetch(A+'/sys/${base}/checkUserCode?oldUserCode=&userCode='+encodeURIComponent(value)).then(json).then(function(r){msg.textContent=r?'':'登录账号已存在';})">
 用户昵称：<input name="userName" value="<c:out value="${u.userName}"/>"></p>
<c:if test="${not empty u.employee.empCode}"><p>员工：<c:out value="${u.employee.empName}"/>（<c:out value="${u.employee.empCode}"/>），
	<c:out value="${u.employee.company.companyName}"/> <c:out value="${u.employee.office.officeName}"/></p></c:if>
<c:choose><c:when test="${op == 'authorize'}">
<c:set var="pre" value=""/><c:set var="roles" value="${u.roleList}"/><c:set var="scopes" value="${u.userDataScopeList}"/>
<%@ include file="authFields.jsp" %>
</c:when><c:otherwise>
<p>邮箱：<input name="email" value="<c:out value="${u.email}"/>"> 手机：<input name="mobile" value="<c:out value="${u.mobile}"/>">
 办公电话：<input name="phone" value="<c:out value="${u.phone}"/>"></p>
<c:if test="${empty secAdminUser}"><p>用户类型：<select name="userType"><option value="1">平台人员(1)</option><option value="0" ${u.userType == '0' ? 'selected' : ''}>普通(0)</option></select></p></c:if>
<p>备注：<input name="remarks" value="<c:out value="${u.remarks}"/>"></p>
</c:otherwise></c:choose>
<p><button>保存</button></p>
</form>
</body></html>
