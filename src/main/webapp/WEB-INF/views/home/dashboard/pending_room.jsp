<%-- Quartos pendentes: em andamento (com pausados), aguardando e aguardando liberação. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Quartos pendentes</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Quartos pendentes</h1>
    <c:if test="${roomReleased}"><div class="message">Quarto liberado.</div></c:if>
    <div id="releaseError" class="error" hidden></div>

    <h2>Em andamento: ${totalInProgress}</h2>
    <table>
        <tr><th>Quarto</th><th>Camareira</th><th>Início</th><th>Status</th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicketInProgress}">
            <tr><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.timeStartPretty}</td><td>${ticket.cleaningStatus}</td></tr>
        </c:forEach>
    </table>

    <h2>Aguardando: ${totalWaiting}</h2>
    <table>
        <tr><th>Quarto</th><th>Camareira</th><th>Limpeza do quarto</th><th>Ocupação</th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicketWaiting}">
            <tr><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.room.cleaningStatus}</td><td>${ticket.room.roomStatus}</td></tr>
        </c:forEach>
    </table>

    <h2>Aguardando liberação: ${totalWaitingRelease}</h2>
    <table>
        <tr><th>Quarto</th><th>Camareira</th><th>Início</th><th>Fim</th><th>Tempo</th><th></th></tr>
        <c:forEach var="ticket" items="${listJCleaningTicketWaitingRelease}">
            <tr><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.timeStartPretty}</td><td>${ticket.timeFinishPretty}</td>
                <td>${ticket.timeCalculatedPretty}</td><td><button type="button" onclick="release(${ticket.id})">Liberar</button></td></tr>
        </c:forEach>
    </table>
</main>
<script>
    function release(id) {
        fetch('${ctx}/dashboard/quartos-pedentes/' + id + '/release/rt', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (status) {
            if (status >= 200 && status < 300 && status !== 204) {
                location = '${ctx}/dashboard/quartos-pedentes?option=${option}&roomReleased=true';
            } else {
                var e = document.getElementById('releaseError');
                e.textContent = 'O quarto não foi liberado (resposta ' + status + ').';
                e.hidden = false;
            }
        });
    }
</script>
</body>
</html>
