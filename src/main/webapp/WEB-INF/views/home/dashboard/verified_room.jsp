<%-- Quartos verificados: limpezas concluídas hoje, por status apontado. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Quartos verificados</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Quartos verificados: ${totalCompleted}</h1>
    <p><a href="${ctx}/dashboard/quartos-verificados?option=${option}">Atualizar</a></p>
    <p>Bloqueados: ${totalBlocked} | Limpos: ${totalClean} | Sujos: ${totalDirty} | Outros: ${totalOthers}</p>
    <c:forTokens var="group" delims=","
                 items="BlockedM/Bloqueado M/totalBlockedM,BlockedD/Bloqueado D/totalBD,CleanCO/CO/totalCleanCO,CleanVC/VC/totalCleanVC,CleanOC/OC/totalCleanOC,CleanDidNotWant/Não quis arrumação/totalDNW,SleepOut/Dormiu fora/totalSO,Site/Site/totalSite,Reserved/Reservado/totalReserved,Group/Grupo/totalGroup">
        <c:set var="g" value="${fn:split(group, '/')}"/>
        <h2>${g[1]}: ${requestScope[g[2]]}</h2>
        <table>
            <tr><th>Quarto</th><th>Camareira</th><th>Início</th><th>Fim</th><th>Tempo</th><th>Saldo</th><th>Status</th></tr>
            <c:set var="listName" value="listJCleaningTicket${g[0]}"/>
            <c:forEach var="ticket" items="${requestScope[listName]}">
                <tr><td>${ticket.room.number}</td><td>${ticket.user.name}</td><td>${ticket.timeStartPretty}</td><td>${ticket.timeFinishPretty}</td>
                    <td>${ticket.timeCalculatedPretty}</td><td>${ticket.balancePretty}</td><td>${ticket.appointedStatus.name}</td></tr>
            </c:forEach>
        </table>
    </c:forTokens>
</main>
</body>
</html>
