<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Erro</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Ocorreu um erro</h1>
    <p><c:out value="${genericErrorMessage}"/></p>
    <c:if test="${not empty genericErrorCause}"><p><c:out value="${genericErrorCause}"/></p></c:if>
    <c:if test="${not empty errorShort}"><p>${errorShort}</p></c:if>
    <p><a href="${ctx}/home">Voltar</a></p>
</main>
</body>
</html>
