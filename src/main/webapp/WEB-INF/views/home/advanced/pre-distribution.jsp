<%-- Distribuição de limpeza: a pré-distribuição, sem tickets hoje, ou a distribuição do dia. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.EDistributionType" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Distribuição de limpeza</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Distribuição de limpeza</h1>
    <c:if test="${distributionDeleted}"><div class="message">Distribuição do dia excluída.</div></c:if>
    <c:if test="${invalidPreDistribution}"><div class="error">Faça a pré-distribuição primeiro.</div></c:if>
    <c:choose>
        <c:when test="${not hasCleaningTicketToday}">
            <p>Quartos: ${roomsLenght} | Checkout pesado: ${checkoutHeavy} | Checkout leve: ${checkoutLight} | Sujo pesado: ${dirtyHeavy}
                | Sujo leve: ${dirtyLight} | Arrumação: ${arrangement}</p>
            <h2>Camareiras</h2>
            <c:forEach var="maid" items="${allRoomMaids}"><label><input type="checkbox" name="roomMaidId" value="${maid.id}"> ${maid.name}</label> </c:forEach>
            <h2>Quartos excluídos</h2>
            <p>Números (ex.: 101, 103-105): <input id="excludedRoomsString"></p>
            <p>Setores: <c:forEach var="sector" items="${allSectors}">
                <label><input type="checkbox" name="sectorId" value="${sector.id}"> ${sector.name}<c:if test="${not empty sector.godmother}"> (madrinha: ${sector.godmother.name})</c:if></label>
            </c:forEach></p>
            <button type="button" onclick="findRooms()">Excluir quartos</button>
            <table id="excluded"><tr><th>Quarto</th><th>Status apontado</th></tr></table>
            <select id="statusTemplate" hidden><c:forEach var="status" items="${appointedStatusList}"><option value="${status.id}">${status.name}</option></c:forEach></select>
            <p>Tipo de distribuição: <select id="distributionType"><c:forEach var="type" items="<%= EDistributionType.values() %>">
                <option value="${type.value}">${type.description}</option></c:forEach></select>
                <button type="button" onclick="preDistribute()">Distribuir</button></p>
            <div id="preDistributionError" class="error" hidden>A pré-distribuição não foi feita.</div>
            <script>
                var rooms = [];
                function post(path, query, body) {
                    return fetch('${ctx}/processo-distribuicao/' + path + '?' + query, {method: 'POST', headers: {'Content-Type': 'application/json'},
                        body: JSON.stringify(body)}).then(function (r) { return r.json(); });
                }
                function findRooms() {
                    var sectors = Array.from(document.querySelectorAll('[name=sectorId]:checked')).map(function (e) { return +e.value; });
                    post('quartos-por-numeros/rt', '', {excludedRoomsString: document.getElementById('excludedRoomsString').value, excludedSectorsId: sectors})
                        .then(function (list) {
                            rooms = list.filter(function (room) { return room; });
                            var table = document.getElementById('excluded');
                            table.querySelectorAll('.room').forEach(function (row) { row.remove(); });
                            rooms.forEach(function (room, i) {
                                var row = table.insertRow(), status = document.getElementById('statusTemplate').cloneNode(true);
                                row.className = 'room';
                                row.insertCell().textContent = room.number;
                                status.id = 'status' + i;
                                status.hidden = false;
                                row.insertCell().appendChild(status);
                            });
                        });
                }
                function preDistribute() {
                    var maids = new URLSearchParams([['roomMaidId', '-1']]);
                    document.querySelectorAll('[name=roomMaidId]:checked').forEach(function (e) { maids.append('roomMaidId', e.value); });
                    post('pre-distribuicao/rt', maids, rooms.map(function (room, i) {
                        return {room: {id: room.id, number: room.number}, appointedStatusId: +document.getElementById('status' + i).value};
                    })).then(function (done) {
                        if (done) {
                            location = '${ctx}/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&distributionType='
                                + document.getElementById('distributionType').value;
                        } else {
                            document.getElementById('preDistributionError').hidden = false;
                        }
                    });
                }
            </script>
        </c:when>
        <c:otherwise>
            <c:if test="${distributionJustDone}"><div class="message">Distribuição realizada.</div></c:if>
            <c:if test="${distributionError}"><div class="error">Erro na distribuição.</div></c:if>
            <c:if test="${transferDone}"><div class="message">Transferência concluída.</div></c:if>
            <c:if test="${not empty roomTransferError}"><div class="error">Quartos não transferidos: <c:forEach var="room" items="${roomTransferError}">${room} </c:forEach></div></c:if>
            <c:if test="${errorOnTransfer}"><div class="error">Erro na transferência.</div></c:if>
            <c:if test="${noDistributionAvaibleToday}"><div class="error">Não há distribuição hoje.</div></c:if>
            <c:if test="${distributionEditionDone}"><div class="message">Distribuição editada.</div></c:if>
            <c:if test="${distributionEditionError}"><div class="error">A distribuição não foi editada.</div></c:if>
            <p><a href="?tableActive=1">Tickets por camareira</a> | <a href="?tableActive=2">Editar distribuição</a></p>
            <form method="post" action="${ctx}/processo-distribuicao/excluir" onsubmit="return confirm('Excluir a distribuição do dia?')"><button type="submit">Excluir distribuição</button></form>
            <c:if test="${tableActive == 1}">
                <table>
                    <tr><th>Camareira</th><th>Quartos (tipo, status)</th></tr>
                    <c:forEach var="entry" items="${distributionTicketsByUser}">
                        <tr><td>${entry.key.name}</td><td><c:forEach var="ticket" items="${entry.value}">${ticket.room.number} (${ticket.cleaningType}, ${ticket.cleaningStatus}) </c:forEach></td></tr>
                    </c:forEach>
                </table>
            </c:if>
            <c:if test="${tableActive == 2}">
                <c:set var="editAction" value="/processo-distribuicao/editar-distribuicao-depois-de-finalizada"/>
                <%@ include file="distribution-table.jspf" %>
            </c:if>
            <h2>Transferir limpezas</h2>
            <form method="post" action="${ctx}/processo-distribuicao/transferencia-limpeza">
                Quartos (ex.: 101, 102) <input name="inputRooms" required>
                para <select name="userDestiny"><c:forEach var="maid" items="${listRoomMaid}"><option value="${maid.id}">${maid.name}</option></c:forEach></select>
                <button type="submit">Transferir</button>
            </form>
        </c:otherwise>
    </c:choose>
</main>
</body>
</html>
