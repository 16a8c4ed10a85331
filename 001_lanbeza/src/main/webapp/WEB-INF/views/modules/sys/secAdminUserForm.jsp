<%@ include file="userForm.jsp" %>
