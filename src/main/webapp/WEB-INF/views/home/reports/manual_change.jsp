<%-- Relatório de alterações manuais: eventos de quarto feitos por usuários na web, por período, quarto, setor e usuário. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de alterações manuais</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de alterações manuais</h1>
    <form method="get" action="${ctx}/relatorio/alteracoes-manuais">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Quartos: <input name="filterRoom" value="<c:out value='${filterRoom}'/>" placeholder="101,102">
        Setores: <select name="filterSection" multiple><c:forEach var="s" items="${listJHotelSection}"><t:multi-option value="${s.id}" selected="${filterSection}">${s.name}</t:multi-option></c:forEach></select>
        Usuários: <select name="filterUser" multiple><c:forEach var="u" items="${listJUsers}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de alterações: ${listRoomEvents.size()} | <a href="${ctx}/relatorio/alteracoes-manuais/print">Imprimir</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Setor</th><th>Usuário</th><th>Limpeza</th><th>Ocupação</th><th>Descrição</th></tr>
        <c:forEach var="event" items="${listRoomEvents}">
            <tr><td><t:millis-date value="${event.dateTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${event.room.number}</td><td><c:out value="${event.room.hotelSection.name}"/></td>
                <td><c:out value="${empty event.user ? '-' : event.user.name}"/></td><td>${event.cleaningStatus}</td><td>${event.roomStatus}</td><td><c:out value="${event.description}"/></td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
