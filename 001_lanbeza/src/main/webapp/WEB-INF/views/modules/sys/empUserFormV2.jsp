<%@ include file="empUserForm.jsp" %>
