<%@ include file="userList.jsp" %>
