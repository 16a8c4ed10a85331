<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>员工</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="/WEB-INF/views/include/orgScript.jsp" %>
</head><body>
<h3>${employee.isNewRecord ? '新增' : '编辑'}员工</h3>
<p><a href="${ctxa}/sys/employee/list">返回列表</a></p>
<p class="message" id="msg"></p>
<form action="${ctxa}/sys/employee/save" method="post" onsubmit="return sub(this)">
<input type="hidden" name="isNewRecord" value="${employee.isNewRecord}">
<p>员工编码：<input name="empCode" value="<c:out value="${employee.empCode}"/>" ${employee.isNewRecord ? '' : 'readonly'}
	onchange="chk('checkEmpCode',{oldEmpCode:'',empCode:value},'员工编码已存在')">（新增时可空，取工号）</p>
<p>员工工号：<input name="empNo" value="<c:out value="${employee.empNo}"/>"
	onchange="chk('checkEmpNo',{oldEmpNo:'${fn:escapeXml(employee.empNo)}',empNo:value},'员工工号已存在')"></p>
<%@ include file="employeeFields.jsp" %>
<p>登录用户：<select name="isLoginUser"><option value="0">否</option><option value="1" ${employee.isLoginUser == '1' ? 'selected' : ''}>是（以员工编码为登录账号）</option></select></p>
<p><button>保存</button></p>
</form>
<script>
function chk(u,d,m){fetch(A+'/sys/employee/'+u+'?'+new URLSearchParams(d)).then(json).then(function(r){msg.textContent=r?'':m;});}
</script>
</body></html>
