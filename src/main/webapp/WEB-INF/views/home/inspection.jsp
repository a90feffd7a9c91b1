<%-- Inspeção: tickets de hoje aguardando inspeção, aprovados ou apontados com outro status. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Inspeção</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Inspeção: <span id="pending"></span> pendente(s)</h1>
    <c:if test="${ticketInpectionReleaseDone}"><div class="message">Inspeção registrada.</div></c:if>
    <c:if test="${ticketInpectionReleaseError}"><div class="error">Erro ao inspecionar o ticket.</div></c:if>
    <c:if test="${ticketInspectionWasUnavailable}"><div class="error">Esse ticket não está mais aguardando inspeção.</div></c:if>
    <table>
        <tr><th>Quarto</th><th>Camareira</th><th>Status</th><th>Status apontado</th><th></th></tr>
        <c:forEach var="ticket" items="${listCleaningTicketInpectionPending}">
            <tr><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.cleaningStatus}</td><td>${ticket.appointedStatus.name}</td>
                <td><form method="post" action="${ctx}/inspecao"><input type="hidden" name="cleaningTicketId" value="${ticket.id}">
                    <select name="appointedStatusToChange"><option value="">Aprovar</option>
                        <c:forEach var="status" items="${appointedStatusList}"><option value="${status.id}">Reprovar: ${status.name}</option></c:forEach></select>
                    <button type="submit">Inspecionar</button>
                </form></td></tr>
        </c:forEach>
    </table>
</main>
<script>fetch('${ctx}/inspecao/info/rt').then(function (r) { return r.json(); }).then(function (n) { document.getElementById('pending').textContent = n; });</script>
</body>
</html>
