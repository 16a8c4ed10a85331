<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>个人信息</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head><body>
<h3>个人信息：<c:out value="${user.loginCode}"/></h3>
<p><a href="${ctxa}">首页</a></p>
<c:if test="${not empty message}"><p class="message" id="message"><c:out value="${message}"/></p></c:if>
<c:set var="f" value="<form method='post' action='${ctxa}/sys/user/info'>"/>
<h4>基本资料</h4>${f}<input type="hidden" name="qtype" value="0">
<p>昵称：<input name="userName" value="<c:out value="${user.userName}"/>"> 手机：<input name="mobile" value="<c:out value="${user.mobile}"/>">
 电话：<input name="phone" value="<c:out value="${user.phone}"/>"> 邮箱：<input name="email" value="<c:out value="${user.email}"/>"></p>
<p>签名：<input name="sign" value="<c:out value="${user.sign}"/>"> 备注：<input name="remarks" value="<c:out value="${user.remarks}"/>"> <button>保存</button></p></form>
<h4>头像</h4>${f}<input type="hidden" name="qtype" value="1">
<p>头像地址：<input name="photo" size="40" value="<c:out value="${user.photo}"/>"> <button>保存</button></p></form>
<h4>修改密码</h4>${f}<input type="hidden" name="qtype" value="2"><input type="hidden" name="__url" value="<c:out value="${__url}"/>">
<p>旧密码：<input type="password" name="oldPassword"> 新密码：<input type="password" name="newPassword"> 确认新密码：<input type="password" name="confirmNewPassword"> <button>保存</button></p></form>
<h4>密保问题</h4>${f}<input type="hidden" name="qtype" value="3"><c:set var="n" value="${empty newUser ? user : newUser}"/>
<c:forEach items="${['', '2', '3']}" var="i"><p>问题${empty i ? 1 : i}：<input name="pwdQuestion${i}" value="<c:out value="${n['pwdQuestion'.concat(i)]}"/>">
 <c:if test="${not empty user['pwdQuestion'.concat(i)]}">原答案：<input type="password" name="oldPwdQuestionAnswer${i}"></c:if>
 新答案：<input type="password" name="pwdQuestionAnswer${i}"></p></c:forEach>
<p><button>保存</button></p></form>
</body></html>
