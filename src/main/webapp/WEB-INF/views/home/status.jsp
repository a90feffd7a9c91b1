<%-- Status dos quartos: muda o status de limpeza (ação 1) ou de ocupação (ação 2) de um quarto. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
         import="com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus, com.obroro.todohotelcommons.model.enums.EOccupationStatus" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% request.setAttribute("cleaningStatuses", ERoomCleaningStatus.values()); request.setAttribute("roomStatuses", EOccupationStatus.values()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Status dos quartos</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Status dos quartos</h1>
    <div id="changeResult" class="message" hidden></div>
    <table>
        <tr><th>Quarto</th><th>Limpeza</th><th>Ocupação</th></tr>
        <c:forEach var="room" items="${listJRoom}">
            <tr><td>${room.number}<form id="room${room.id}" method="post" action="${ctx}/status"><input type="hidden" name="id" value="${room.id}"></form></td>
                <td><select name="cleaningStatus" form="room${room.id}"><c:forEach var="s" items="${cleaningStatuses}"><option ${s == room.cleaningStatus ? 'selected' : ''}>${s}</option></c:forEach></select>
                    <button type="button" onclick="change(${room.id}, 1)">Alterar limpeza</button></td>
                <td><select name="roomStatus" form="room${room.id}"><c:forEach var="s" items="${roomStatuses}"><option ${s == room.roomStatus ? 'selected' : ''}>${s}</option></c:forEach></select>
                    <button type="button" onclick="change(${room.id}, 2)">Alterar ocupação</button></td></tr>
        </c:forEach>
    </table>
</main>
<script>
    function change(id, action) {
        var data = new URLSearchParams(new FormData(document.getElementById('room' + id)));
        data.append('action', action);
        fetch('${ctx}/status', {method: 'POST', body: data}).then(function (r) { return r.text(); }).then(function (text) {
            var e = document.getElementById('changeResult');
            e.innerHTML = text;
            e.hidden = false;
        });
    }
</script>
</body>
</html>
