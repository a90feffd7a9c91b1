<%-- Cadastro de tipos de quarto: peso da limpeza e metas de tempo de limpeza (normal e de checkout). --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelweb.util.JConverterUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Tipos de quarto</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Tipos de quarto</h1>
    <c:if test="${registerTypeRoomDone}"><div class="message">Tipo de quarto criado.</div></c:if>
    <c:if test="${registerTypeRoomEdited}"><div class="message">Tipo de quarto alterado.</div></c:if>
    <c:if test="${registerTypeRoomDeleted}"><div class="message">Tipo de quarto excluído.</div></c:if>
    <c:if test="${registerTypeRoomDeletedError}"><div class="error">Não foi possível excluir o tipo de quarto.</div></c:if>
    <c:if test="${typeRoomEmpty}"><div class="error">Cadastre um tipo de quarto antes dos quartos.</div></c:if>
    <table>
        <tr><th>Nome</th><th>Descrição</th><th>Ocupação máxima</th><th>Peso da limpeza</th><th>Meta de limpeza</th><th>Meta de checkout</th><th></th></tr>
        <c:forEach var="type" items="${listJRoomType}">
            <tr><td><form id="type${type.id}" method="post" action="${ctx}/cadastro/tipoquarto/editar">
                    <input type="hidden" name="id" value="${type.id}"><input type="hidden" name="hotelUnit.id" value="${type.hotelUnit.id}"></form>
                    <input form="type${type.id}" name="name" value="${type.name}" required></td>
                <td><input form="type${type.id}" name="description" value="${type.description}"></td>
                <td><input form="type${type.id}" type="number" name="maxOccupation" value="${type.maxOccupation}" required></td>
                <td><select form="type${type.id}" name="cleaningWeight">
                    <c:forEach var="weight" items="${eCleaningWeightList}"><option ${weight == type.cleaningWeight ? 'selected' : ''}>${weight}</option></c:forEach></select></td>
                <td><input form="type${type.id}" type="time" name="normalTimeToClear" value="${JConverterUtils.convertFromMillisToString(type.cleaningTimeGoal)}"></td>
                <td><input form="type${type.id}" type="time" name="checkoutTimeToClear" value="${JConverterUtils.convertFromMillisToString(type.checkoutCleaningTimeGoal)}"></td>
                <td><button form="type${type.id}" type="submit">Salvar</button> <form method="post" action="${ctx}/cadastro/tipoquarto/${type.id}/deletar" style="display: inline"><button type="submit">Excluir</button></form></td></tr>
        </c:forEach>
        <tr><td><form id="newType" method="post" action="${ctx}/cadastro/tipoquarto"></form><input form="newType" name="name" required></td>
            <td><input form="newType" name="description"></td>
            <td><input form="newType" type="number" name="maxOccupation" value="2" required></td>
            <td><select form="newType" name="cleaningWeight"><c:forEach var="weight" items="${eCleaningWeightList}"><option>${weight}</option></c:forEach></select></td>
            <td><input form="newType" type="time" name="normalTimeToClear" value="00:30"></td>
            <td><input form="newType" type="time" name="checkoutTimeToClear" value="00:45"></td>
            <td><button form="newType" type="submit">Criar</button></td></tr>
    </table>
</main>
</body>
</html>
