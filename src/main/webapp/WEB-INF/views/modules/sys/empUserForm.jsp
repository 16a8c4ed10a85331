<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>员工账号</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<c:set var="u" value="${employee.loginInfo}"/><c:set var="op" value="${empty param.op ? (employee.isNewRecord ? 'add' : 'edit') : param.op}"/>
<h3>${op == 'authorize' ? '授权' : (employee.isNewRecord ? '新增' : '编辑')}员工账号</h3>
<p><a href="${ctxa}/sys/empUser/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/empUser/save" method="post" onsubmit="return window.ds?ds(this):sub(this)">
<input type="hidden" name="isNewRecord" value="${employee.isNewRecord}">
<input type="hidden" name="userCode" value="<c:out value="${u.userCode}"/>"><input type="hidden" name="op" value="<c:out value="${op}"/>">
<p>登录账号：<input name="loginInfo.loginCode" value="<c:out value="${u.loginCode}"/>" ${employee.isNewRecord ? '' : 'readonly'}
	onchange="fetch(A+'/sys/empUser/checkEmpNo?oldEmpNo=&empNo='+encodeURIComponent(value)).then(json).then(function(r){msg.textContent=r?'':'员工工号已存在';})">
 用户昵称：<input name="loginInfo.userName" value="<c:out value="${u.userName}"/>"></p>
<c:choose><c:when test="${op == 'authorize'}">
<c:set var="pre" value="loginInfo."/><c:set var="roles" value="${empty userRoleList ? u.roleList : userRoleList}"/>
<c:set var="scopes" value="${empty userDataScopeList ? u.userDataScopeList : userDataScopeList}"/>
<%@ include file="authFields.jsp" %>
</c:when><c:otherwise><%@ include file="employeeFields.jsp" %></c:otherwise></c:choose>
<p><button>保存</button></p>
</form>
</body></html>
