<%-- Limpezas por camareira: os totais de cada camareira por dia no período e os totais de cada uma. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Limpezas por camareira</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/limpezas-por-camareira"/>
<main>
    <h1>Relatório de limpezas por camareira</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Camareiras: <select name="filterUser" multiple><c:forEach var="u" items="${listJUsers}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <table>
        <tr><th>Camareira</th><th>Distribuídas limpos</th><th>Distribuídas sujos</th><th>Feitas</th><th>Não classificadas</th><th>Sem limpeza</th></tr>
        <c:forEach var="u" items="${listJUsers}">
            <tr><td>${u.name}</td><td>${u.totalCleanDistributedAmountForThisUser}</td><td>${u.totalDirtyDistributedAmountForThisUser}</td><td>${u.totalDoneAmountForThisUser}</td>
                <td>${u.totalNotClassifiedAmountForThisUser}</td>
                <td>${u.totalCleanDistributedAmountForThisUser + u.totalDirtyDistributedAmountForThisUser - u.totalDoneAmountForThisUser - u.totalNotClassifiedAmountForThisUser}</td></tr>
        </c:forEach>
        <tr><th>Total</th><th>${amountTotalCleanDistributed}</th><th>${amountTotalDirtyDistributed}</th><th>${amountTotalDone}</th><th>${amountTotalNotClassified}</th>
            <th>${amountTotalCleanDistributed + amountTotalDirtyDistributed - amountTotalDone - amountTotalNotClassified}</th></tr>
    </table>
    <h2>Por dia</h2>
    <table>
        <tr><th>Data</th><th>Camareira</th><th>Distribuídas limpos</th><th>Distribuídas sujos</th><th>Feitas</th><th>Não classificadas</th></tr>
        <c:forEach var="row" items="${listJCleaningTicketToRoomMaid}">
            <tr><td><t:millis-date value="${row.createdTime}"/></td><td>${row.user.name}</td><td>${row.cleanDistributedAmount}</td><td>${row.dirtyDistributedAmount}</td>
                <td>${row.doneAmount}</td><td>${row.notClassifiedAmount}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
