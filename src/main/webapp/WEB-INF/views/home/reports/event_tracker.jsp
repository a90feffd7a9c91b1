<%-- Rastreador de eventos: os eventos registrados, filtrados por período, responsável, quarto, módulo, origem, destino e IMEI.
     Os códigos de módulo e de sistema são as posições nos enums, a partir de 1 (módulo 0: todos). --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.*" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<% request.setAttribute("modules", EModule.values()); request.setAttribute("systems", ESystem.values()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Rastreador de eventos</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="datePattern" value="dd/MM/yyyy HH:mm"/>
<main>
    <h1>Rastreador de eventos</h1>
    <form method="get" action="${ctx}/relatorio/rastreador-de-eventos">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Responsável: <select name="filterResponsible">
            <c:forEach var="option" items="Todos,Sistema,Usuários,Usuário de nome" varStatus="s"><option value="${s.index}" ${filterResponsible == s.index ? 'selected' : ''}>${option}</option></c:forEach>
        </select> <input name="filterResponsibleName" value="<c:out value='${filterResponsibleName}'/>" placeholder="Nome">
        Quartos: <input name="filterRoom" value="<c:out value='${filterRoom}'/>" placeholder="101,102">
        IMEI: <input name="filterImei" value="<c:out value='${filterImei}'/>">
        <br>Módulo: <select name="filterModule" multiple><t:multi-option value="0" selected="${filterModule}">Todos</t:multi-option>
            <c:forEach var="module" items="${modules}" varStatus="s"><t:multi-option value="${s.count}" selected="${filterModule}">${module}</t:multi-option></c:forEach></select>
        Origem: <select name="filterOrigin" multiple>
            <c:forEach var="system" items="${systems}" varStatus="s"><t:multi-option value="${s.count}" selected="${filterOrigin}">${system}</t:multi-option></c:forEach></select>
        Destino: <select name="filterDestination" multiple>
            <c:forEach var="system" items="${systems}" varStatus="s"><t:multi-option value="${s.count}" selected="${filterDestination}">${system}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de eventos: ${listEventTracker.size()}</p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Módulo</th><th>Responsável</th><th>Descrição</th><th>Origem</th><th>Destino</th><th>IMEI</th><th>Criado em</th></tr>
        <c:forEach var="event" items="${listEventTracker}">
            <tr><td><t:millis-date value="${event.dateTime}" pattern="dd/MM/yyyy HH:mm:ss"/></td><td>${event.roomNumber}</td><td>${event.module}</td><td><c:out value="${event.responsible}"/></td>
                <td><c:out value="${event.description}"/></td><td>${event.origin}</td><td>${event.destination}</td><td><c:out value="${event.imei}"/></td><td>${event.createdOn}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
