<%-- Relatório de frigobar: itens repostos nos tickets de limpeza e a soma de cada item por tópico. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de frigobar</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de frigobar</h1>
    <c:set var="itemFilters" value="${true}"/><c:set var="reportItems" value="${listJMinibarChecklist}"/>
    <%@ include file="/WEB-INF/views/include/report_filter.jspf" %>
    <p><a href="${ctx}/relatorio/frigobar/print">Imprimir</a> | <a href="${ctx}/relatorio/frigobar/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Item</th><th>Quantidade</th></tr>
        <c:forEach var="ticket" items="${listMinibarChecklistTickets}">
            <tr><td><t:millis-date value="${ticket.cleaningTicket.createdTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${ticket.cleaningTicket.room.number}</td>
                <td><c:out value="${ticket.cleaningTicket.user.name}"/></td><td><c:out value="${ticket.description}"/></td><td>${ticket.replacementQuantity}</td></tr>
        </c:forEach>
    </table>
    <h2>Totais</h2>
    <table>
        <tr><th colspan="2">Bebida</th></tr>
        <c:forEach var="item" items="${listJMinibarChecklistDrink}"><tr><td><c:out value="${item.description}"/></td><td>${item.defaultQuantity}</td></tr></c:forEach>
        <tr><th>Total de bebidas</th><th>${totalAmountOfTopicDrink}</th></tr>
        <tr><th colspan="2">Comida</th></tr>
        <c:forEach var="item" items="${listJMinibarChecklistFood}"><tr><td><c:out value="${item.description}"/></td><td>${item.defaultQuantity}</td></tr></c:forEach>
        <tr><th>Total de comidas</th><th>${totalAmountOfTopicFood}</th></tr>
        <tr><th>Total geral</th><th>${totalAmount}</th></tr>
    </table>
</main>
</body>
</html>
