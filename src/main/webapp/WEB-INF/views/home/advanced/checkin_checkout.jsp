<%-- Check-in / Check-out: entrada, edição, saída e troca de quarto dos hóspedes. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% request.setAttribute("cleaningStatuses", ERoomCleaningStatus.values()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Check-in / Check-out</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Check-in / Check-out</h1>
    <c:set var="today" value="${date.toString('dd/MM/yyyy')}"/>
    <c:if test="${checkin}"><div class="message">Check-in realizado.</div></c:if>
    <c:if test="${checkinError}"><div class="error">Check-in não realizado: informe o nome e as datas.</div></c:if>
    <c:if test="${edited}"><div class="message">Estadia alterada.</div></c:if>
    <c:if test="${editError}"><div class="error">Erro ao alterar a estadia.</div></c:if>
    <c:if test="${checkout}"><div class="message">Check-out realizado.</div></c:if>
    <c:if test="${exchanged}"><div class="message">Troca de quarto realizada.</div></c:if>
    <h2>Check-in (${today})</h2>
    <form method="post" action="${ctx}/registrohospede/checkin">
        Quarto: <select name="id"><c:forEach var="room" items="${listVagueRooms}"><option value="${room.id}">${room.number}</option></c:forEach></select>
        Nome: <input name="guestName" required> Sobrenome: <input name="guestLastName">
        Entrada: <input name="checkInDateJsp" value="${today}" placeholder="dd/mm/aaaa" required>
        Saída: <input name="checkOutDateJsp" placeholder="dd/mm/aaaa" required>
        <button type="submit">Check-in</button>
    </form>
    <h2>Quartos</h2>
    <table>
        <tr><th>Quarto</th><th>Limpeza</th><th>Ocupação</th><th>Hóspede, entrada e saída</th><th>Check-out</th><th>Troca de quarto</th></tr>
        <c:forEach var="room" items="${listJRoom}">
            <tr><td>${room.number}</td><td>${room.cleaningStatus}</td><td>${room.roomStatus}</td>
                <c:choose><c:when test="${room.roomStatus == 'OCCUPIED'}">
                    <td><form method="post" action="${ctx}/registrohospede/editar"><input type="hidden" name="id" value="${room.id}">
                        <input name="guestName" value="<c:out value='${room.guestName}'/>" size="10"> <input name="guestLastName" value="<c:out value='${room.guestLastName}'/>" size="10">
                        <input name="checkInDateJsp" value="${room.checkInDatePretty}" size="10"> <input name="checkOutDateJsp" value="${room.checkOutDatePretty}" size="10">
                        <button type="submit">Salvar</button></form></td>
                    <td><form method="post" action="${ctx}/registrohospede/${room.id}/checkout"><button type="submit">Check-out</button></form></td>
                    <td><form method="post" action="${ctx}/registrohospede/${room.id}/exchange">
                        Para: <select name="sSelectTargetRoomName"><c:forEach var="target" items="${listVagueRooms}"><option value="${target.id}">${target.number}</option></c:forEach></select>
                        Limpeza do quarto atual: <select name="cleaningStatusId"><c:forEach var="s" items="${cleaningStatuses}"><option>${s}</option></c:forEach></select>
                        Observação: <input name="extraInformation" size="12"> <button type="submit">Trocar</button></form></td>
                </c:when><c:otherwise><td></td><td></td><td></td></c:otherwise></c:choose>
            </tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
