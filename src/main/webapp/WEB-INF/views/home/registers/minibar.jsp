<%-- Cadastro do frigobar: itens por tópico com a quantidade, criação, edição, ordem e exclusão. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Cadastro de frigobar</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <%@ include file="/WEB-INF/views/include/register_menu.jspf" %>
    <h1>Cadastro de frigobar</h1>
    <c:if test="${registerItemMinibarDone}"><div class="message">Item de frigobar criado.</div></c:if>
    <c:if test="${registerItemMinibarEdited}"><div class="message">Item de frigobar editado.</div></c:if>
    <c:if test="${registerItemMinibarDeleted}"><div class="message">Item de frigobar excluído.</div></c:if>
    <c:if test="${registerItemMinibarDeletedError}"><div class="error">Não foi possível excluir o item de frigobar.</div></c:if>
    <c:if test="${noHotelPreferences}"><div class="error">Nenhuma unidade de hotel cadastrada.</div></c:if>
    <c:if test="${not empty hotelPreferences}">
        <p>Preenchimento de todos os itens pela camareira: ${hotelPreferences.minibarMandatory ? 'obrigatório' : 'opcional'}.
            Aba de frigobar no aplicativo: ${hotelPreferences.hideMinibarTab ? 'oculta' : 'visível'}.</p>
    </c:if>
    <table>
        <tr><th>Ordem</th><th>Descrição</th><th>Quantidade</th><th>Tipos de quarto</th><th></th></tr>
        <c:forEach var="item" items="${listItems}" varStatus="s">
            <c:if test="${s.first or item.topic ne listItems[s.index - 1].topic}"><tr><th colspan="5"><c:out value="${item.topic}"/></th></tr></c:if>
            <tr>
                <td><input type="number" id="weight-${item.id}" value="${item.weight}" min="1" style="width: 4em"> <button type="button" onclick="move(${item.id})">Mover</button></td>
                <td><c:out value="${item.description}"/></td>
                <td>${item.defaultQuantity}</td>
                <td><c:forEach var="roomType" items="${item.roomType}"><c:out value="${mapRoomTypeList[roomType].name}"/>; </c:forEach></td>
                <td><button type="button" onclick="edit(${item.id})">Editar</button> <form method="post" action="${ctx}/cadastro/frigobar/${item.id}/deletar" style="display: inline"><button type="submit">Excluir</button></form></td>
            </tr>
        </c:forEach>
    </table>
    <h2 id="formTitle">Novo item</h2>
    <form id="itemForm" method="post" action="${ctx}/cadastro/frigobar">
        <input type="hidden" name="id"><input type="hidden" name="weight" value="0">
        <p>Tópico: <select name="topic"><option>Bebida</option><option>Comida</option></select>
            Descrição: <input name="description" required>
            Quantidade: <input type="number" name="defaultQuantity" value="1" min="0" style="width: 4em"></p>
        <p>Tipos de quarto: <c:forEach var="roomType" items="${listJRoomType}">
            <label><input type="checkbox" name="filterRoomType" value="${roomType.id}"> <c:out value="${roomType.name}"/></label></c:forEach></p>
        <button type="submit">Salvar</button>
    </form>
</main>
<script>
    var base = '/cadastro/frigobar', idParam = 'idMinibarChecklist';
    function fillExtra(item) {
        form.defaultQuantity.value = item.defaultQuantity;
    }
</script>
<%@ include file="/WEB-INF/views/include/register_items.jspf" %>
</body>
</html>
