<%-- Ocupação: a ocupação de cada quarto por dia (hoje ou o período), mais recentes primeiro, com o percentual de ocupação. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Ocupação</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Ocupação</h1>
    <form method="get" action="${ctx}/ocupacao">
        <label><input type="radio" name="optDate" value="1" ${optDate == 1 ? 'checked' : ''}> Hoje</label>
        <label><input type="radio" name="optDate" value="2" ${optDate == 2 ? 'checked' : ''}> De</label>
        <input name="filterDateS_String" required placeholder="dd/MM/yyyy" value="${(empty filterDateS ? currentDateJSP : filterDateS).toString('dd/MM/yyyy')}">
        até <input name="filterDateF_String" required placeholder="dd/MM/yyyy" value="${(empty filterDateF ? currentDateJSP : filterDateF).toString('dd/MM/yyyy')}">
        <br>Quartos: <input name="filterRoom" value="<c:out value='${filterRoom}'/>" placeholder="101,102">
        <select name="occupied"><c:forEach var="option" items="Ocupados,Vagos,Todos" varStatus="s"><option value="${s.count}" ${occupied == s.count ? 'selected' : ''}>${option}</option></c:forEach></select>
        Setores: <select name="filterSection" multiple>
            <c:forEach var="s" items="${hotelSectionList}"><t:multi-option value="${s.id}" selected="${filterSection}">${s.name}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <p>Ocupação: ${occupationPercent}% | Linhas: ${occupationList.size()}</p>
    <table>
        <tr><th>Dia</th><th>Quarto</th><th>Setor</th><th>Ocupado</th></tr>
        <c:forEach var="occupation" items="${occupationList}">
            <tr><td><t:millis-date value="${occupation.date}"/></td><td>${occupation.room.number}</td><td><c:out value="${occupation.room.hotelSection.name}"/></td>
                <td>${occupation.occupied ? 'Sim' : 'Não'}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
