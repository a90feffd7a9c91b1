<%-- Alterar status: status de limpeza (e de ocupação) de vários quartos digitados em lista. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus, com.obroro.todohotelcommons.model.enums.EOccupationStatus" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% request.setAttribute("cleaningStatuses", ERoomCleaningStatus.values()); request.setAttribute("occupationStatuses", EOccupationStatus.values()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Alterar status</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Alterar status</h1>
    <c:if test="${roomChanged}"><div class="message">Status alterado.</div></c:if>
    <c:if test="${errorInvalidRoom}"><div class="error">Quarto(s) inválido(s) ou inexistente(s).</div></c:if>
    <c:if test="${writeError}"><div class="error">O GuestCenter não aceitou a alteração; os quartos seguintes não foram alterados.</div></c:if>
    <form method="post" action="${ctx}/alterar-status">
        <p>Quartos (ex.: 101, 102 201-205): <input name="rooms" required></p>
        <p>Status de limpeza: <select name="cleaningStatusSelected"><c:forEach var="s" items="${cleaningStatuses}"><option>${s}</option></c:forEach></select>
            Ocupação: <select name="roomStatusSelected"><option value="">(manter)</option><c:forEach var="s" items="${occupationStatuses}"><option>${s}</option></c:forEach></select></p>
        <p>Descrição: <input name="description" size="60"></p>
        <button type="submit">Alterar</button>
    </form>
    <table>
        <tr><th>Quarto</th><th>Tipo</th><th>Setor</th><th>Limpeza</th><th>Ocupação</th></tr>
        <c:forEach var="room" items="${listJRoom}">
            <tr><td>${room.number}</td><td>${room.roomType.name}</td><td>${room.hotelSection.name}</td><td>${room.cleaningStatus}</td><td>${room.roomStatus}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
