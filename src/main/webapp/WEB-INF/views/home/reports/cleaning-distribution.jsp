<%-- Distribuição de limpeza: os tickets do período com a situação do quarto na distribuição e os totais. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
         import="com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus, com.obroro.todohotelcommons.model.enums.EOccupationStatus" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Distribuição de limpeza</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/distribuicao-de-limpeza"/>
<main>
    <h1>Relatório de distribuição de limpeza</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        <input type="hidden" name="getFromResponsible" value="${getFromResponsible}">
        Quartos: <input name="filterRoom" value="${filterRoom}" placeholder="101,102">
        Camareiras: <select name="filterUser" multiple><c:forEach var="u" items="${listJUsers}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        Setores: <select name="filterSection" multiple><c:forEach var="s" items="${listJHotelSection}"><t:multi-option value="${s.id}" selected="${filterSection}">${s.name}</t:multi-option></c:forEach></select>
        Tipos de quarto: <select name="filterRoomType" multiple><c:forEach var="rt" items="${listRoomType}"><t:multi-option value="${rt.id}" selected="${filterRoomType}">${rt.name}</t:multi-option></c:forEach></select>
        Tipos de limpeza: <select name="filterCleaningType" multiple><c:forEach var="ct" items="${listCleaningType}"><t:multi-option value="${ct.value}" selected="${filterCleaningType}">${ct}</t:multi-option></c:forEach></select>
        Limpeza: <select name="filterRoomCleaningStatus" multiple><c:forEach var="st" items="${ERoomCleaningStatus.values()}"><t:multi-option value="${st}" selected="${filterRoomCleaningStatus}">${st}</t:multi-option></c:forEach></select>
        Ocupação: <select name="filterRoomOccupationStatusIn" multiple><c:forEach var="st" items="${EOccupationStatus.values()}"><t:multi-option value="${st}" selected="${filterRoomOccupationStatusIn}">${st}</t:multi-option></c:forEach></select>
        <label><input type="checkbox" name="hasProvidadeCheckout" value="true" ${hasProvidadeCheckout ? 'checked' : ''}> Só checkouts</label>
        <button type="submit">Filtrar</button>
    </form>
    <table>
        <tr><th>Vagos</th><th>Ocupados</th><th>Total por ocupação</th><th>Limpos</th><th>Sujos</th><th>Bloqueados sujos</th><th>Bloqueados manutenção</th><th>Outros</th><th>Total por limpeza</th></tr>
        <tr><td>${amountVague}</td><td>${amountOccupied}</td><td>${amountTotalOccupied}</td><td>${amountClean}</td><td>${amountDirty}</td><td>${amountBlockedDirty}</td>
            <td>${amountBlockedMaintenance}</td><td>${amountOthers}</td><td>${amountTotalCleaning}</td></tr>
    </table>
    <h2>Tickets</h2>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Limpeza</th><th>Ocupação</th><th>Tipo de limpeza</th><th>Checkout previsto</th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicket}">
            <tr><td><t:millis-date value="${ticket.createdTime}"/></td><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.roomCleaningStatus}</td>
                <td>${ticket.roomOccupationStatus}</td><td>${ticket.cleaningType}</td><td>${ticket.hasProvidedCheckout ? 'Sim' : 'Não'}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
