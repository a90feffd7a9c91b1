<%-- Status de quartos: filtros, contagem por status, quartos com hóspede e observação, inspeções do dia. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus, com.obroro.todohotelcommons.model.enums.EOccupationStatus" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% request.setAttribute("cleaningStatuses", ERoomCleaningStatus.values()); request.setAttribute("occupationStatuses", EOccupationStatus.values()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Status de quartos</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Status de quartos</h1>
    <c:if test="${extraInformationChanged}"><div class="message">Observação salva.</div></c:if>
    <c:if test="${extraInformationChangedError}"><div class="error">O GuestCenter não aceitou a observação; ela não foi salva.</div></c:if>
    <c:if test="${dateRangeInvalid}"><div class="error">Período inválido: o início é depois do fim.</div></c:if>
    <p>Limpeza: <c:forEach var="e" items="${roomStatusCount.cleaningStatus}">${e.key}: ${e.value} </c:forEach>
        | Ocupação: <c:forEach var="e" items="${roomStatusCount.occupationStatus}">${e.key}: ${e.value} </c:forEach></p>
    <form method="get" action="${ctx}/status-de-quartos">
        <p>Limpeza (${empty filterCleaningStatusLength ? 0 : filterCleaningStatusLength}):
            <c:forEach var="s" items="${cleaningStatuses}"><c:set var="on" value=""/><c:forEach var="f" items="${filterCleaningStatus}"><c:if test="${f == s}"><c:set var="on" value="checked"/></c:if></c:forEach>
                <label><input type="checkbox" name="filterCleaningStatus" value="${s}" ${on}>${s}</label></c:forEach>
            Ocupação (${empty filterOccupationStatusLength ? 0 : filterOccupationStatusLength}):
            <c:forEach var="s" items="${occupationStatuses}"><c:set var="on" value=""/><c:forEach var="f" items="${filterOccupationStatus}"><c:if test="${f == s}"><c:set var="on" value="checked"/></c:if></c:forEach>
                <label><input type="checkbox" name="filterOccupationStatus" value="${s}" ${on}>${s}</label></c:forEach></p>
        <p>Setor: <c:forEach var="s" items="${listJHotelSection}"><c:set var="on" value=""/><c:forEach var="f" items="${filterSection}"><c:if test="${f == s.id}"><c:set var="on" value="checked"/></c:if></c:forEach>
                <label><input type="checkbox" name="filterSection" value="${s.id}" ${on}>${s.name}</label></c:forEach>
            Tipo: <c:forEach var="s" items="${listRoomType}"><c:set var="on" value=""/><c:forEach var="f" items="${filterTypeRoom}"><c:if test="${f == s.id}"><c:set var="on" value="checked"/></c:if></c:forEach>
                <label><input type="checkbox" name="filterTypeRoom" value="${s.id}" ${on}>${s.name}</label></c:forEach></p>
        <p>Quartos (ex.: 101,102): <input name="filterRoom" value="<c:out value='${filterRoom}'/>">
            Check-in de <input name="filterCheckinS_String" value="${filterCheckinS.toString('dd/MM/yyyy')}" size="10"> a <input name="filterCheckinF_String" value="${filterCheckinF.toString('dd/MM/yyyy')}" size="10">
            Check-out de <input name="filterCheckoutS_String" value="${filterCheckoutS.toString('dd/MM/yyyy')}" size="10"> a <input name="filterCheckoutF_String" value="${filterCheckoutF.toString('dd/MM/yyyy')}" size="10">
            <label><input type="checkbox" name="filterOnlyHasProvidedCheckout" value="true" ${filterOnlyHasProvidedCheckout ? 'checked' : ''}> Só checkout previsto hoje</label>
            <button type="submit">Filtrar</button> <a href="${ctx}/status-de-quartos/print">Imprimir</a></p>
    </form>
    <table>
        <tr><th>Quarto</th><th>Tipo</th><th>Setor</th><th>Limpeza</th><th>Ocupação</th><th>Último status</th><th>Hóspede</th><th>Check-in</th><th>Check-out</th><th>Observação</th></tr>
        <c:forEach var="room" items="${listJRoom}">
            <tr><td>${room.number}</td><td>${room.roomType.name}</td><td>${room.hotelSection.name}</td><td>${room.cleaningStatus}</td><td>${room.roomStatus}</td>
                <td>${room.lastAppointedStatus.name} ${room.whenCheckin}</td><td><c:out value="${room.guestName} ${room.guestLastName}"/></td>
                <td>${room.checkInDatePretty}</td><td>${room.checkOutDatePretty}</td>
                <td><form method="post" action="${ctx}/status-de-quartos/alterar-observacao"><input type="hidden" name="roomId" value="${room.id}"><input type="hidden" name="roomNumber" value="<c:out value='${room.number}'/>">
                    <input name="roomExtraInformation" value="<c:out value='${room.extraInformation}'/>"> <button type="submit">Salvar</button></form></td></tr>
        </c:forEach>
    </table>
    <c:if test="${inspectionModule != 0}">
        <h2>Inspeções de hoje</h2>
        <table>
            <tr><th>Quarto</th><th>Camareira</th><th>Status</th></tr>
            <c:forEach var="ticket" items="${listCleaningTicketInpectionPending}"><tr><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.cleaningStatus}</td></tr></c:forEach>
        </table>
    </c:if>
</main>
</body>
</html>
