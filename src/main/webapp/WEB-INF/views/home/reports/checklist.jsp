<%-- Relatório de checklist: itens conferidos nos tickets de limpeza e a contagem de cada item por tópico. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de checklist</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de checklist</h1>
    <c:set var="itemFilters" value="${true}"/><c:set var="reportItems" value="${listCleaningChecklist}"/>
    <%@ include file="/WEB-INF/views/include/report_filter.jspf" %>
    <p><a href="${ctx}/relatorio/checklist/print">Imprimir</a> | <a href="${ctx}/relatorio/checklist/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Item</th></tr>
        <c:forEach var="ticket" items="${listCleaningChecklistTickets}">
            <tr><td><t:millis-date value="${ticket.cleaningTicket.createdTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${ticket.cleaningTicket.room.number}</td>
                <td><c:out value="${ticket.cleaningTicket.user.name}"/></td><td><c:out value="${ticket.description}"/></td></tr>
        </c:forEach>
    </table>
    <h2>Totais</h2>
    <table>
        <tr><th colspan="2">Banheiro</th></tr>
        <c:forEach var="item" items="${listCleaningChecklistBathroom}"><tr><td><c:out value="${item.description}"/></td><td>${item.weight}</td></tr></c:forEach>
        <tr><th>Total de banheiro</th><th>${totalAmountOfTopicBathroom}</th></tr>
        <tr><th colspan="2">Quarto</th></tr>
        <c:forEach var="item" items="${listCleaningChecklistRoom}"><tr><td><c:out value="${item.description}"/></td><td>${item.weight}</td></tr></c:forEach>
        <tr><th>Total de quarto</th><th>${totalAmountOfTopicRoom}</th></tr>
        <tr><th>Total geral</th><th>${totalAmount}</th></tr>
    </table>
</main>
</body>
</html>
