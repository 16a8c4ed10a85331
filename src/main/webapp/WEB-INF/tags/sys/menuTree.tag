<%@ tag pageEncoding="UTF-8" %><%--
  菜单树（嵌套列表，递归）；nodes为LoginController.MenuNode的列表
--%><%@ attribute name="nodes" type="java.util.List" required="true" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="sys" tagdir="/WEB-INF/tags/sys" %>
<ul>
<c:forEach items="${nodes}" var="node">
<li><c:choose><c:when test="${not empty node.url}"><a href="<c:out value='${node.url}'/>"><c:out value="${node.menu.name}"/></a></c:when><c:otherwise><c:out value="${node.menu.name}"/></c:otherwise></c:choose>
<c:if test="${not empty node.children}"><sys:menuTree nodes="${node.children}"/></c:if></li>
</c:forEach>
</ul>
