<%-- Cadastro da unidade do hotel e dos seus setores, com a madrinha (camareira) de cada setor. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Unidade e setores</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Unidade e setores</h1>
    <c:if test="${registerUnitDone}"><div class="message">Unidade criada.</div></c:if>
    <c:if test="${registerUnitEdited}"><div class="message">Unidade alterada.</div></c:if>
    <c:if test="${registerUnitError}"><div class="error">Erro ao gravar a unidade.</div></c:if>
    <c:if test="${registerSectionDone}"><div class="message">Setor criado.</div></c:if>
    <c:if test="${registerSectionEdited}"><div class="message">Setor alterado.</div></c:if>
    <c:if test="${registerSectionDeleted}"><div class="message">Setor excluído.</div></c:if>
    <c:if test="${registerSectionError}"><div class="error">Cadastre a unidade antes dos setores.</div></c:if>
    <c:if test="${registerSectionDeletedError}"><div class="error">Não foi possível excluir o setor.</div></c:if>
    <c:if test="${sectionEmpty}"><div class="error">Cadastre um setor antes dos quartos.</div></c:if>
    <div id="godmotherResult" class="message" hidden></div>

    <h2>Unidade</h2>
    <c:forEach var="unit" items="${listJHotelUnit}">
        <form method="post" action="${ctx}/cadastro/unidadesetor/editarunidade">
            <input type="hidden" name="id" value="${unit.id}"><input name="name" value="${unit.name}" required>
            <button type="submit">Salvar</button>
        </form>
    </c:forEach>

    <h2>Setores</h2>
    <table>
        <tr><th>Nome</th><th>Madrinha</th><th></th></tr>
        <c:forEach var="section" items="${listJHotelSection}">
            <tr><td><form id="section${section.id}" method="post" action="${ctx}/cadastro/unidadesetor/editarsetor">
                    <input type="hidden" name="id" value="${section.id}"><input type="hidden" name="hotelUnit.id" value="${section.hotelUnit.id}"></form>
                    <input form="section${section.id}" name="name" value="${section.name}" required></td>
                <td><select form="section${section.id}" name="godmotherId" onchange="changeGodmother(${section.id}, this.value)"><option value="">-</option>
                    <c:forEach var="user" items="${listJUsers}"><option value="${user.id}" ${user.id == section.godmother.id ? 'selected' : ''}>${user.name}</option></c:forEach></select></td>
                <td><button form="section${section.id}" type="submit">Salvar</button> <form method="post" action="${ctx}/cadastro/unidadesetor/${section.id}/deletarsetor" style="display: inline"><button type="submit">Excluir</button></form></td></tr>
        </c:forEach>
        <tr><td><form id="newSection" method="post" action="${ctx}/cadastro/unidadesetor/criarsetor"></form><input form="newSection" name="name" required></td>
            <td><select form="newSection" name="godmotherId"><option value="">-</option>
                <c:forEach var="user" items="${listJUsers}"><option value="${user.id}">${user.name}</option></c:forEach></select></td>
            <td><button form="newSection" type="submit">Criar</button></td></tr>
    </table>
</main>
<script>
    function changeGodmother(sectorId, godMotherId) {
        fetch('${ctx}/cadastro/unidadesetor/editar-madrinha/rt', {method: 'POST', body: new URLSearchParams({sectorId: sectorId, godMotherId: godMotherId})})
            .then(function (r) { return r.json(); }).then(function (ok) {
                var e = document.getElementById('godmotherResult');
                e.textContent = ok ? 'Madrinha do setor alterada.' : 'Erro ao alterar a madrinha do setor.';
                e.hidden = false;
            });
    }
</script>
</body>
</html>
