<%-- Cadastro de quartos: criar, alterar e excluir vários de uma vez, trocar tipo e setor de um quarto, reativar. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Cadastro de quartos</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Cadastro de quartos</h1>
    <c:if test="${roomCreated}"><div class="message">Quartos criados.</div></c:if>
    <c:if test="${roomChanged}"><div class="message">Quartos alterados.</div></c:if>
    <c:if test="${roomDeleted}"><div class="message">Quartos excluídos.</div></c:if>
    <c:if test="${roomReactivated}"><div class="message">Quarto reativado.</div></c:if>
    <c:if test="${errorInvalidSectionOrTypeRoom}"><div class="error">Escolha um tipo de quarto ou um setor válido.</div></c:if>
    <c:if test="${errorInvalidRoom}"><div class="error">Há número de quarto inexistente na lista.</div></c:if>
    <c:if test="${errorOnlyInvalidRoom}"><div class="error">Há número de quarto inválido ou já existente na lista.</div></c:if>
    <c:if test="${roomReactivatedError}"><div class="error">Quarto não encontrado.</div></c:if>
    <div id="changeResult" class="message" hidden></div>

    <form method="post" action="${ctx}/cadastro/quartos/criar-multiplos">
        Quartos (ex.: 101, 102, 201-210): <input name="rooms" required>
        Tipo: <select name="idTypeRoom"><option value="">-</option>
            <c:forEach var="type" items="${listJRoomType}"><option value="${type.id}">${type.name}</option></c:forEach></select>
        Setor: <select name="idSection"><option value="">-</option>
            <c:forEach var="section" items="${listJHotelSection}"><option value="${section.id}">${section.name}</option></c:forEach></select>
        <button type="submit">Criar</button>
        <button type="submit" formaction="${ctx}/cadastro/quartos/alterar-multiplos">Alterar</button>
        <button type="submit" formaction="${ctx}/cadastro/quartos/deletar-multiplos">Excluir</button>
    </form>

    <h2>Quartos</h2>
    <table>
        <tr><th>Número</th><th>Tipo</th><th>Setor</th></tr>
        <c:forEach var="room" items="${listJRoom}">
            <tr><td>${room.number}</td>
                <td><select onchange="change(${room.id}, 1, this.value)">
                    <c:forEach var="type" items="${listJRoomType}"><option value="${type.id}" ${type.id == room.roomType.id ? 'selected' : ''}>${type.name}</option></c:forEach>
                </select></td>
                <td><select onchange="change(${room.id}, 2, this.value)">
                    <c:forEach var="section" items="${listJHotelSection}"><option value="${section.id}" ${section.id == room.hotelSection.id ? 'selected' : ''}>${section.name}</option></c:forEach>
                </select></td></tr>
        </c:forEach>
    </table>

    <h2>Quartos excluídos</h2>
    <table>
        <c:forEach var="room" items="${listDeactivatedJRoom}">
            <tr><td>${room.number}</td>
                <td><form method="post" action="${ctx}/cadastro/quartos/reativar"><input type="hidden" name="id" value="${room.id}"><button type="submit">Reativar</button></form></td></tr>
        </c:forEach>
    </table>
</main>
<script>
    function change(idRoom, action, idTypeSection) {
        fetch('${ctx}/cadastro/quartos/alterar/rt', {method: 'POST', body: new URLSearchParams({idRoom: idRoom, action: action, idTypeSection: idTypeSection})})
            .then(function (r) { return r.text(); }).then(function (text) {
                var e = document.getElementById('changeResult');
                e.innerHTML = text;
                e.hidden = false;
            });
    }
</script>
</body>
</html>
