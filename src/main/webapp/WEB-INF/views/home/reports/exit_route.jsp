<%-- Rota de saída: as conferências de quartos do período e os totais por status. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Rota de saída</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/rota-de-saida"/>
<main>
    <h1>Relatório de rota de saída</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Quartos: <input name="filterRoom" value="${filterRoom}" placeholder="101,102">
        Status: <select name="filterStatus" multiple><c:forEach var="st" items="${EExitRouteTicketStatus.values()}"><t:multi-option value="${st}" selected="${filterStatus}">${st.description}</t:multi-option></c:forEach></select>
        Camareiras: <select name="filterUser" multiple><c:forEach var="u" items="${listJUsers}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        Setores: <select name="filterSection" multiple><c:forEach var="s" items="${listJHotelSection}"><t:multi-option value="${s.id}" selected="${filterSection}">${s.name}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <table>
        <tr><th>Não conferidos</th><th>Quarto livre</th><th>Hóspede e bagagem</th><th>Bagagem</th><th>Total</th></tr>
        <tr><td>${amountNotChecked}</td><td>${amountFreeRoom}</td><td>${amountGuestAndBaggage}</td><td>${amountBaggage}</td><td>${amountTotal}</td></tr>
    </table>
    <h2>Conferências</h2>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Status</th></tr>
        <c:forEach var="ticket" items="${listJExitRouteTickets}">
            <tr><td><t:millis-date value="${ticket.date}" pattern="dd/MM/yyyy HH:mm"/></td><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.status.description}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
