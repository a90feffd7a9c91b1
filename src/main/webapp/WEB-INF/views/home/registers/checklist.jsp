<%-- Cadastro do checklist de limpeza: itens por tópico, criação, edição, ordem e exclusão. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.JCleaningChecklist" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<% request.setAttribute("DAILY", JCleaningChecklist.DAILY); request.setAttribute("ONE_DAY", JCleaningChecklist.ONE_DAY_MILLISECONDS); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Cadastro de checklist</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <%@ include file="/WEB-INF/views/include/register_menu.jspf" %>
    <h1>Cadastro de checklist</h1>
    <c:if test="${registerItemChecklistDone}"><div class="message">Item de checklist criado.</div></c:if>
    <c:if test="${registerItemChecklistEdited}"><div class="message">Item de checklist editado.</div></c:if>
    <c:if test="${registerItemChecklistDeleted}"><div class="message">Item de checklist excluído.</div></c:if>
    <c:if test="${registerItemChecklistDeletedError}"><div class="error">Não foi possível excluir o item de checklist.</div></c:if>
    <c:if test="${noHotelPreferences}"><div class="error">Nenhuma unidade de hotel cadastrada.</div></c:if>
    <c:if test="${not empty hotelPreferences}">
        <p>Preenchimento de todos os itens pela camareira: ${hotelPreferences.checklistMandatory ? 'obrigatório' : 'opcional'}.
            Aba de checklist no aplicativo: ${hotelPreferences.hideChecklistTab ? 'oculta' : 'visível'}.</p>
    </c:if>
    <table>
        <tr><th>Ordem</th><th>Descrição</th><th>Período</th><th>Tipos de quarto</th><th></th></tr>
        <c:forEach var="item" items="${listItems}" varStatus="s">
            <c:if test="${s.first or item.topic ne listItems[s.index - 1].topic}"><tr><th colspan="5"><c:out value="${item.topic}"/></th></tr></c:if>
            <tr>
                <td><input type="number" id="weight-${item.id}" value="${item.weight}" min="1" style="width: 4em"> <button type="button" onclick="move(${item.id})">Mover</button></td>
                <td><c:out value="${item.description}"/></td>
                <td><c:choose>
                    <c:when test="${item.period == -1}">No checkout</c:when>
                    <c:when test="${item.period == DAILY}">Diário</c:when>
                    <c:otherwise>A cada <fmt:formatNumber value="${(item.period + DAILY) / ONE_DAY}" maxFractionDigits="0"/> dias</c:otherwise>
                </c:choose></td>
                <td><c:forEach var="roomType" items="${item.roomType}"><c:out value="${mapRoomType[roomType].name}"/>; </c:forEach></td>
                <td><button type="button" onclick="edit(${item.id})">Editar</button> <form method="post" action="${ctx}/cadastro/checklist/${item.id}/deletar" style="display: inline"><button type="submit">Excluir</button></form></td>
            </tr>
        </c:forEach>
    </table>
    <h2 id="formTitle">Novo item</h2>
    <form id="itemForm" method="post" action="${ctx}/cadastro/checklist">
        <input type="hidden" name="id"><input type="hidden" name="weight" value="0">
        <p>Tópico: <select name="topic"><option>Banheiro</option><option>Quarto</option></select>
            Descrição: <input name="description" required></p>
        <p>A cada <input type="number" name="periodString" min="1" style="width: 4em"> dia(s) (vazio: diário)
            <label><input type="checkbox" name="checkout" value="1"> Só no checkout</label></p>
        <p>Tipos de quarto: <c:forEach var="roomType" items="${listJRoomType}">
            <label><input type="checkbox" name="filterRoomType" value="${roomType.id}"> <c:out value="${roomType.name}"/></label></c:forEach></p>
        <button type="submit">Salvar</button>
    </form>
</main>
<script>
    var base = '/cadastro/checklist', idParam = 'idCleaningChecklist';
    function fillExtra(item) {
        form.checkout.checked = item.period === -1;
        form.periodString.value = item.period === -1 || item.period === ${DAILY} ? '' : Math.round((item.period + ${DAILY}) / ${ONE_DAY});
    }
</script>
<%@ include file="/WEB-INF/views/include/register_items.jspf" %>
</body>
</html>
