<%-- Dashboard: totais do dia e limpezas concluídas, lidos de /dashboard/info/rt. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Dashboard</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Dashboard</h1>
    <h2><a href="${ctx}/dashboard/quartos-verificados?option=1">Verificados</a>: <span id="totalVerified"></span></h2>
    <p>Bloqueados: <span id="totalBlocked"></span> | Limpos: <span id="totalClean"></span></p>
    <p id="withoutVerifiedData" class="message" hidden>Nenhum quarto verificado hoje.</p>
    <h2><a href="${ctx}/dashboard/quartos-pedentes?option=1">Pendentes</a>: <span id="totalPending"></span></h2>
    <p>Em andamento: <span id="totalInProgress"></span> | Aguardando: <span id="totalWaiting"></span>
        | Aguardando liberação: <span id="totalWaitingRelease"></span></p>
    <p id="withoutPendingData" class="message" hidden>Nenhum quarto pendente hoje.</p>
    <h2>Limpezas concluídas</h2>
    <table>
        <thead><tr><th>Camareira</th><th>Quarto</th><th>Início</th><th>Fim</th><th>Tempo</th><th>Saldo</th><th>Status</th><th>Meta</th></tr></thead>
        <tbody id="listCleaningTicketDone"></tbody>
    </table>
</main>
<script>
    fetch('${ctx}/dashboard/info/rt').then(function (r) { return r.json(); }).then(function (info) {
        ['totalVerified', 'totalBlocked', 'totalClean', 'totalPending', 'totalInProgress', 'totalWaiting', 'totalWaitingRelease'].forEach(function (k) {
            document.getElementById(k).textContent = info[k];
        });
        document.getElementById('withoutVerifiedData').hidden = info.withoutVerifiedData !== 1;
        document.getElementById('withoutPendingData').hidden = info.withoutPendingData !== 1;
        var body = document.getElementById('listCleaningTicketDone');
        info.listCleaningTicketDone.forEach(function (t) {
            var tr = body.insertRow();
            [t.userName, t.roomNumber, t.cleaningTimeStart, t.cleaningTimeStop, t.cleaningTimeCalculated, t.balance, t.appointedStatus,
                t.cleaningTimeResult ? 'Dentro da meta' : 'Fora da meta'].forEach(function (v) { tr.insertCell().textContent = v; });
        });
    });
</script>
</body>
</html>
