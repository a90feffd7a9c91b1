<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Erro ${httpErrorCode}</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Erro ${httpErrorCode}</h1>
    <p>${errorShort}</p>
    <c:if test="${not empty errorMessage}"><p>${errorMessage}</p></c:if>
    <c:if test="${not empty errorException}"><p>${errorException}</p></c:if>
    <p><a href="${ctx}/home">Voltar</a></p>
</main>
</body>
</html>
