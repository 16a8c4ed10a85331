<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html;charset=UTF-8" %><%--
  菜单选择对话框：即tagTreeselect，数据取菜单树，预选parentId
--%><c:set var="url" value="/sys/menu/treeData" scope="request"/><c:set var="selectCodes" value="${parentId}" scope="request"/><c:set var="extCode" value="${param.extCode}" scope="request"/><%@ include file="tagTreeselect.jsp" %>
