<%@ page pageEncoding="UTF-8" %><%--
  公共头部（在页面的head中静态引入 /WEB-INF/views/include/head.jsp）：
  标签库c、fn；ctx=上下文路径，ctxa=上下文路径+管理路径；简单样式；页面脚本共用的esc（HTML转义）。
--%><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %><%
	pageContext.setAttribute("ctx", request.getContextPath());
	pageContext.setAttribute("ctxa", request.getContextPath() + cn.net.lanbeza.common.config.Global.getProperty("adminPath", "/a"));
%>
<meta charset="UTF-8">
<style>
body{font-family:sans-serif;font-size:14px;margin:16px;}
table{border-collapse:collapse;}th,td{border:1px solid #ccc;padding:4px 8px;}
input,select,button{margin:2px 4px;}.error{color:#c00;}.message{color:#060;}
</style>
<script>function esc(s){return s==null?'':String(s).replace(/[&<>"']/g,function(c){return '&#'+c.charCodeAt(0)+';';});}</script>
