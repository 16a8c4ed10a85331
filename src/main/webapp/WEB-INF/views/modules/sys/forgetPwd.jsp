<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>找回密码</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/listScript.jsp" %>
</head>
<body>
<h3>找回密码 <a href="${ctxa}/login">返回登录</a></h3>
<p id="message" class="message"></p>
<p>图片验证码：<img src="${ctx}/validCode" alt="验证码" onclick="this.src='${ctx}/validCode?'+new Date().getTime()"></p>
<h4>一、通过手机或邮箱验证码</h4>
<form action="${ctx}/getValidCode" onsubmit="return postData(this.action,new FormData(this))">
	<input type="hidden" name="isFirst" value="1">
	账号：<input name="loginCode"> 租户：<input name="corpCode" size="6">
	<label><input type="radio" name="validType" value="mobile" checked>手机</label><label><input type="radio" name="validType" value="email">邮箱</label>
	图片验证码：<input name="validateCode" size="6"> <button type="submit">获取验证码</button>
	<button type="button" onclick="var d=new FormData(this.form);d.delete('isFirst');postData(this.form.action,d)">重新发送</button>
</form>
<form action="${ctx}/checkValidCode" onsubmit="return postData(this.action,new FormData(this))">
	账号：<input name="loginCode"> 收到的验证码：<input name="validateCode" size="8"> <button type="submit">校验</button>
</form>
<h4>二、通过密保问题</h4>
<form action="${ctx}/getQuestion" onsubmit="return postData(this.action,new FormData(this),showQ)">
	账号：<input name="loginCode"> 租户：<input name="corpCode" size="6"> 图片验证码：<input name="validateCode" size="6"> <button type="submit">获取密保问题</button>
</form>
<form action="${ctx}/validateQuestionAnswer" onsubmit="return postData(this.action,new FormData(this))">
	账号：<input name="loginCode"><br>
	<span id="q1"></span> <input name="pwdQuestionAnswer"><br><span id="q2"></span> <input name="pwdQuestionAnswer2"><br><span id="q3"></span> <input name="pwdQuestionAnswer3">
	<button type="submit">校验答案</button>
</form>
<h4>三、设置新密码（校验通过后）</h4>
<form action="${ctx}/savePassword" onsubmit="if(this.password.value!=this.confirm.value){alert('两次密码不一致');return false;}return postData(this.action,new FormData(this))">
	新密码：<input type="password" name="password"> 确认：<input type="password" name="confirm"> <button type="submit">保存</button>
</form>
<h3 id="reg">注册账号</h3>
<form action="${ctx}/registerUser" onsubmit="return postData(this.action,new FormData(this,event.submitter))">
	<p>账号：<input name="loginCode"> 姓名：<input name="userName"> 邮箱：<input name="email"> 手机：<input name="mobile"></p>
	<p>租户编码：<input name="corpCode" size="6"> 租户名称：<input name="corpName"> 用户类型：<input name="userType" size="3">
		<button type="submit" name="op" value="send_mobile">发短信验证码</button><button type="submit" name="op" value="send_email">发邮件验证码</button></p>
	<p>收到的验证码：<input name="validCode" size="8"> 密码：<input type="password" name="password">
		<button type="submit" name="op" value="mobile">手机注册</button><button type="submit" name="op" value="email">邮箱注册</button></p>
</form>
<script>function showQ(d){['q1','q2','q3'].forEach(function(k){document.getElementById(k).textContent=d[k]||'';});}</script>
</body>
</html>
