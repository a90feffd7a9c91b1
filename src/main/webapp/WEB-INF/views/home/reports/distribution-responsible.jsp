<%-- Responsáveis pela distribuição: as distribuições do período e quantas cada gerente ou governanta fez. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.EDistributionType" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Responsáveis pela distribuição</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/responsaveis-pela-distribuicao"/>
<main>
    <h1>Relatório de responsáveis pela distribuição</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Responsáveis: <select name="filterUser" multiple><c:forEach var="u" items="${listJUsers}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        Tipos: <select name="filterType" multiple><c:forEach var="type" items="${EDistributionType.values()}"><t:multi-option value="${type}" selected="${filterType}">${type.description}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <table>
        <tr><th>Responsável</th><th>Distribuições</th></tr>
        <c:forEach var="u" items="${listJUsers}"><tr><td>${u.name}</td><td>${u.mTotalDistribution}</td></tr></c:forEach>
        <tr><th>Total</th><th>${totalDistribution}</th></tr>
    </table>
    <h2>Distribuições</h2>
    <table>
        <tr><th>Data</th><th>Responsável</th><th>Tipo</th></tr>
        <c:forEach var="d" items="${listDistribution}">
            <tr><td><t:millis-date value="${d.dateTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${d.responsable.name}</td><td>${d.type.description}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
