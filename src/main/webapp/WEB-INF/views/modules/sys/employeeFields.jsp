<%@ page pageEncoding="UTF-8" %><%-- 员工表单与员工账号表单共用的员工字段（模型employee、allPosts） --%>
<p>姓名：<input name="empName" value="<c:out value="${employee.empName}"/>"> 英文名：<input name="empNameEn" value="<c:out value="${employee.empNameEn}"/>"></p>
<p>公司编码：<input name="company.companyCode" value="<c:out value="${employee.company.companyCode}"/>"> <c:out value="${employee.company.companyName}"/>
 部门编码：<input name="office.officeCode" value="<c:out value="${employee.office.officeCode}"/>"> <c:out value="${employee.office.officeName}"/></p>
<p>手机：<input name="mobile" value="<c:out value="${employee.mobile}"/>"> 办公电话：<input name="officePhone" value="<c:out value="${employee.officePhone}"/>">
 邮箱：<input name="email" value="<c:out value="${employee.email}"/>"></p>
<p>岗位：<c:forEach items="${allPosts}" var="p" varStatus="s"><label><input type="checkbox" name="postList[${s.index}].postCode" value="${p.postCode}"
	<c:forEach items="${employee.postList}" var="ep">${ep.postCode == p.postCode ? 'checked' : ''}</c:forEach>><c:out value="${p.postName}"/></label> </c:forEach></p>
