<%-- Arrumação: tipos de arrumação da próxima limpeza de vários quartos. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Arrumação</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Arrumação</h1>
    <c:if test="${roomChanged}"><div class="message">Arrumação alterada.</div></c:if>
    <c:if test="${errorInvalidRoom}"><div class="error">Quarto(s) inválido(s) ou inexistente(s).</div></c:if>
    <c:if test="${errorInvalidArrangement}"><div class="error">Escolha ao menos um tipo de arrumação.</div></c:if>
    <form method="post" action="${ctx}/arrumacao/adicionar-multiplos">
        <p>Quartos (ex.: 101, 102 201-205): <input name="rooms" required></p>
        <p><c:forEach var="type" items="${listArrangement}">
            <label><input type="checkbox" name="arrangementTypeSequence" value="${type.id}"> ${type.name}</label>
        </c:forEach></p>
        <button type="submit">Adicionar</button>
        <button type="submit" formaction="${ctx}/arrumacao/remover-multiplos">Remover</button>
    </form>
    <table>
        <tr><th>Quarto</th><th>Próxima arrumação</th></tr>
        <c:forEach var="room" items="${listJRoom}">
            <tr><td>${room.number}</td><td>
                <c:forEach var="id" items="${room.nextCleaningType}"><c:forEach var="type" items="${listArrangement}"><c:if test="${type.id == id}">${type.name}; </c:if></c:forEach></c:forEach>
            </td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
