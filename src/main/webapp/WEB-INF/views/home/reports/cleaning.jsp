<%-- Rota de limpeza: os tickets do período pelos filtros, com os totais por status apontado. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelweb.util.JConverterUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Rota de limpeza</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/rota-de-limpeza"/>
<main>
    <h1>Relatório de rota de limpeza</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Quartos: <input name="filterRoom" value="${filterRoom}" placeholder="101,102">
        Camareiras: <select name="filterUser" multiple><c:forEach var="u" items="${listJUsers}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        Setores: <select name="filterSection" multiple><c:forEach var="s" items="${listJHotelSection}"><t:multi-option value="${s.id}" selected="${filterSection}">${s.name}</t:multi-option></c:forEach></select>
        Tipos de quarto: <select name="filterRoomType" multiple><c:forEach var="rt" items="${listRoomType}"><t:multi-option value="${rt.id}" selected="${filterRoomType}">${rt.name}</t:multi-option></c:forEach></select>
        Tipos de limpeza: <select name="filterCleaningType" multiple><c:forEach var="ct" items="${listCleaningType}"><t:multi-option value="${ct.value}" selected="${filterCleaningType}">${ct}</t:multi-option></c:forEach></select>
        Status apontado: <select name="filterRoomCleaningStatus" multiple>
            <option value="0" ${filterRoomCleaningStatusNotInformedOption ? 'selected' : ''}>Não informado</option>
            <c:forEach var="st" items="${listJRoomCleaningStatus}"><t:multi-option value="${st.id}" selected="${filterRoomCleaningStatus}">${st.name}</t:multi-option></c:forEach></select>
        Meta: <select name="filterGoal"><option value="">Todos</option><option value="1" ${filterGoal == 1 ? 'selected' : ''}>Dentro da meta</option>
            <option value="2" ${filterGoal == 2 ? 'selected' : ''}>Fora da meta</option><option value="3" ${filterGoal == 3 ? 'selected' : ''}>Sem tempo registrado</option></select>
        <label><input type="checkbox" name="reallyCleaned" value="true" ${reallyCleaned ? 'checked' : ''}> Só limpos de fato</label>
        <button type="submit">Filtrar</button>
    </form>
    <table>
        <tr><th>VC</th><th>CO</th><th>OC</th><th>Outros</th><th>Total limpos</th><th>Não quis arrumação</th><th>Vago sujo</th><th>Dormiu fora</th><th>Total sujos</th>
            <th>Bloqueado M</th><th>Bloqueado D</th><th>Total bloqueados</th><th>Não informados</th></tr>
        <tr><td>${amountVC}</td><td>${amountCO}</td><td>${amountOC}</td><td>${amountOthers}</td><td>${amountTotalClean}</td><td>${amountDNWT}</td><td>${amountDND}</td><td>${amountSO}</td>
            <td>${amountTotalDirty}</td><td>${amountBM}</td><td>${amountBD}</td><td>${amountTotalBlocked}</td><td>${amountNotInformed}</td></tr>
    </table>
    <h2>Tickets</h2>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Tipo de limpeza</th><th>Status apontado</th><th>Início</th><th>Fim</th><th>Tempo</th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicket}">
            <tr><td><t:millis-date value="${ticket.createdTime}"/></td><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.cleaningType}</td>
                <td>${ticket.appointedStatus.name}</td><td><t:millis-date value="${ticket.dateStart}" pattern="HH:mm"/></td><td><t:millis-date value="${ticket.dateFinish}" pattern="HH:mm"/></td>
                <td>${JConverterUtils.convertFromMillisToString(ticket.time)}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
