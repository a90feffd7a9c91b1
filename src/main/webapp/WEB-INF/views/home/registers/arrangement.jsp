<%-- Cadastro dos tipos de arrumação: criação, edição e exclusão. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Tipos de arrumação</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <%@ include file="/WEB-INF/views/include/register_menu.jspf" %>
    <h1>Tipos de arrumação</h1>
    <c:if test="${created}"><div class="message">Tipo de arrumação criado.</div></c:if>
    <c:if test="${updated}"><div class="message">Tipo de arrumação editado.</div></c:if>
    <c:if test="${deleted}"><div class="message">Tipo de arrumação excluído.</div></c:if>
    <c:forEach var="type" items="${arrangementTypes}">
        <form method="post" action="${ctx}/cadastro/arrumacao/editar">
            <input type="hidden" name="arrangementTypeId" value="${type.id}">
            Nome: <input name="name" value="<c:out value="${type.name}"/>" required>
            Descrição: <input name="description" value="<c:out value="${type.description}"/>">
            Duração: <select name="durationId"><c:forEach var="duration" items="${durationOptions}">
                <option value="${duration.id}" ${duration == type.duration ? 'selected' : ''}>${duration.minutes} min</option></c:forEach></select>
            <button type="submit">Salvar</button> <button type="submit" formaction="${ctx}/cadastro/arrumacao/${type.id}/deletar" formnovalidate>Excluir</button>
        </form>
    </c:forEach>
    <h2>Novo tipo de arrumação</h2>
    <form method="post" action="${ctx}/cadastro/arrumacao/criar">
        Nome: <input name="name" required> Descrição: <input name="description">
        Duração: <select name="durationId"><c:forEach var="duration" items="${durationOptions}">
            <option value="${duration.id}">${duration.minutes} min</option></c:forEach></select>
        <button type="submit">Criar</button>
    </form>
</main>
</body>
</html>
