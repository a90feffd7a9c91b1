<%-- Relatório de alterações manuais: eventos de quarto feitos por usuários na web, por período, quarto, setor e usuário. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de alterações manuais</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<jsp:useBean id="date" class="java.util.Date"/>
<main>
    <h1>Relatório de alterações manuais</h1>
    <form method="get" action="${ctx}/relatorio/alteracoes-manuais">
        <c:set var="datePattern" value="dd/MM/yyyy"/>
        <%@ include file="/WEB-INF/views/include/date_filter.jspf" %>
        <br>Quartos: <input name="filterRoom" value="<c:out value='${filterRoom}'/>" placeholder="101,102">
        Setores: <select name="filterSection" multiple>
            <c:forEach var="section" items="${listJHotelSection}"><option value="${section.id}"<c:forEach var="f" items="${filterSection}">${f == section.id ? ' selected' : ''}</c:forEach>><c:out value="${section.name}"/></option></c:forEach></select>
        Usuários: <select name="filterUser" multiple>
            <c:forEach var="user" items="${listJUsers}"><option value="${user.id}"<c:forEach var="f" items="${filterUser}">${f == user.id ? ' selected' : ''}</c:forEach>><c:out value="${user.name}"/></option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de alterações: ${listRoomEvents.size()} | <a href="${ctx}/relatorio/alteracoes-manuais/print">Imprimir</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Setor</th><th>Usuário</th><th>Limpeza</th><th>Ocupação</th><th>Descrição</th></tr>
        <c:forEach var="event" items="${listRoomEvents}">
            <c:set target="${date}" property="time" value="${event.dateTime}"/>
            <tr><td><fmt:formatDate value="${date}" pattern="dd/MM/yyyy HH:mm"/></td><td>${event.room.number}</td><td><c:out value="${event.room.hotelSection.name}"/></td>
                <td><c:out value="${empty event.user ? '-' : event.user.name}"/></td><td>${event.cleaningStatus}</td><td>${event.roomStatus}</td><td><c:out value="${event.description}"/></td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
