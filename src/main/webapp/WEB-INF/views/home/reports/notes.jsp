<%-- Relatório de anotações das camareiras nos tickets de limpeza, com a observação de cada uma. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de anotações</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de anotações</h1>
    <c:if test="${observationChanged}"><div class="message">Observação salva.</div></c:if>
    <c:set var="statusParam" value="filterAppointedStatus"/><c:set var="statusList" value="${listJAppointedStatus}"/>
    <c:set var="statusFilter" value="${filterAppointedStatus}"/><c:set var="statusNotInformed" value="${filterAppointedStatusNotInformedOption}"/>
    <%@ include file="/WEB-INF/views/include/report_filter.jspf" %>
    <p><a href="${ctx}/relatorio/anotacoes/print">Imprimir</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Status apontado</th><th>Anotação</th><th>Observação</th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicket}">
            <tr><td><t:millis-date value="${ticket.createdTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${ticket.room.number}</td>
                <td><c:out value="${ticket.user.name}"/></td><td>${ticket.appointedStatus.name}</td><td><c:out value="${ticket.note}"/></td>
                <td><form method="post" action="${ctx}/relatorio/anotacoes/alterar-observacao">
                    <input type="hidden" name="noteId" value="${ticket.id}"><input type="hidden" name="handlerQuery" value="<c:out value='${handlerQuery}'/>">
                    <input name="noteObservation" value="<c:out value='${ticket.observation}'/>"> <button type="submit">Salvar</button></form></td></tr>
        </c:forEach>
    </table>
    <p>Total de anotações: ${listJCleaningTicket.size()}</p>
</main>
</body>
</html>
