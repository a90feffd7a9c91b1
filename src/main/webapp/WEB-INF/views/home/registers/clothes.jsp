<%-- Cadastro de rouparia: itens por tópico com o preço, criação, edição, ordem e exclusão. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Na sessão: o contexto de localização que o Spring expõe só lê o locale do fmt da sessão. --%>
<fmt:setLocale value="pt-BR" scope="session"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Cadastro de rouparia</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <%@ include file="/WEB-INF/views/include/register_menu.jspf" %>
    <h1>Cadastro de rouparia</h1>
    <c:if test="${registerItemRoupariaDone}"><div class="message">Item de rouparia criado.</div></c:if>
    <c:if test="${registerItemRoupariaEdited}"><div class="message">Item de rouparia editado.</div></c:if>
    <c:if test="${registerItemRoupariaDeleted}"><div class="message">Item de rouparia excluído.</div></c:if>
    <c:if test="${registerItemRoupariaDeletedError}"><div class="error">Não foi possível excluir o item de rouparia.</div></c:if>
    <c:if test="${noHotelPreferences}"><div class="error">Nenhuma unidade de hotel cadastrada.</div></c:if>
    <c:if test="${not empty hotelPreferences}">
        <p>Preenchimento de todos os itens pela camareira: ${hotelPreferences.clothesMandatory ? 'obrigatório' : 'opcional'}.
            Aba de rouparia no aplicativo: ${hotelPreferences.hideClothesTab ? 'oculta' : 'visível'}.</p>
    </c:if>
    <table>
        <tr><th>Ordem</th><th>Descrição</th><th>Preço</th><th>Tipos de quarto</th><th></th></tr>
        <c:forEach var="item" items="${listItems}" varStatus="s">
            <c:if test="${s.first or item.topic ne listItems[s.index - 1].topic}"><tr><th colspan="5"><c:out value="${item.topic}"/></th></tr></c:if>
            <tr>
                <td><input type="number" id="weight-${item.id}" value="${item.weight}" min="1" style="width: 4em"> <button type="button" onclick="move(${item.id})">Mover</button></td>
                <td><c:out value="${item.description}"/></td>
                <td><fmt:formatNumber value="${item.price}" type="currency"/></td>
                <td><c:forEach var="roomType" items="${item.roomType}"><c:out value="${mapRoomTypeList[roomType].name}"/>; </c:forEach></td>
                <td><button type="button" onclick="edit(${item.id})">Editar</button> <form method="post" action="${ctx}/cadastro/rouparia/${item.id}/deletar" style="display: inline"><button type="submit">Excluir</button></form></td>
            </tr>
        </c:forEach>
    </table>
    <h2 id="formTitle">Novo item</h2>
    <form id="itemForm" method="post" action="${ctx}/cadastro/rouparia">
        <input type="hidden" name="id"><input type="hidden" name="weight" value="0">
        <p>Tópico: <select name="topic"><option>Banheiro</option><option>Quarto</option><option>Extra</option></select>
            Descrição: <input name="description" required>
            Preço: <input name="priceString" placeholder="R$ 0,00"></p>
        <p>Tipos de quarto: <c:forEach var="roomType" items="${listJRoomType}">
            <label><input type="checkbox" name="filterRoomType" value="${roomType.id}"> <c:out value="${roomType.name}"/></label></c:forEach></p>
        <button type="submit">Salvar</button>
    </form>
</main>
<script>
    var base = '/cadastro/rouparia', idParam = 'idClothesChecklist';
    function fillExtra(item) {
        form.priceString.value = item.price == null ? '' : 'R$ ' + item.price.toFixed(2).replace('.', ',');
    }
</script>
<%@ include file="/WEB-INF/views/include/register_items.jspf" %>
</body>
</html>
