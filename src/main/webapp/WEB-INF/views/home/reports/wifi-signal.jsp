<%-- Sinal Wi-Fi: o sinal medido nos tickets de limpeza do período e os totais por faixa. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Sinal do Wi-Fi</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/sinal-wifi"/>
<main>
    <h1>Relatório de sinal do Wi-Fi</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Quartos: <input name="filterRoom" value="${filterRoom}" placeholder="101,102">
        Sinal: <select name="filterWifiLevel" multiple><t:multi-option value="3" selected="${filterWifiLevel}">Ótimo</t:multi-option>
            <t:multi-option value="2" selected="${filterWifiLevel}">Bom</t:multi-option><t:multi-option value="1" selected="${filterWifiLevel}">Fraco</t:multi-option>
            <t:multi-option value="0" selected="${filterWifiLevel}">Sem sinal</t:multi-option><t:multi-option value="4" selected="${filterWifiLevel}">Não verificado</t:multi-option></select>
        Setores: <select name="filterSection" multiple><c:forEach var="s" items="${listJHotelSection}"><t:multi-option value="${s.id}" selected="${filterSection}">${s.name}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <table>
        <tr><th>Ótimo (acima de -55 dBm)</th><th>Bom (-55 a -70)</th><th>Fraco (-70 a -85)</th><th>Sem sinal (-85 ou menos)</th><th>Não verificado</th></tr>
        <tr><td>${amountLevel3}</td><td>${amountLevel2}</td><td>${amountLevel1}</td><td>${amountLevel0}</td><td>${amountNotVerified}</td></tr>
    </table>
    <h2>Tickets</h2>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Setor</th><th>Camareira</th><th>Sinal (dBm)</th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicket}">
            <tr><td><t:millis-date value="${ticket.createdTime}"/></td><td>${ticket.room.number}</td><td>${ticket.room.hotelSection.name}</td><td>${ticket.user.name}</td>
                <td>${ticket.wifiSignalLevel > 0 ? 'Sem leitura' : ticket.wifiSignalLevel}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
