<%-- Produtividade das camareiras no mês ou em um dia: limpezas, médias, saldo de tempo, tempo médio e metas. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelweb.util.JConverterUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Produtividade</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Produtividade: ${oneDay ? 'dia ' += filterDay += ' de ' : ''}${selectedMonthName} de ${selectedYear}</h1>
    <form method="get" action="${ctx}/produtividade">
        Ano: <input name="filterYear" type="number" value="${selectedYear}">
        Mês: <select name="filterMonth"><c:forEach var="m" begin="1" end="12"><option value="${m}" ${m == selectedMonth ? 'selected' : ''}>${JConverterUtils.getMonthName(m)}</option></c:forEach></select>
        Dia: <select name="filterDay"><option value="0">Mês inteiro</option>
            <c:forEach var="d" begin="1" end="${lastDayOfMonth}"><option value="${d}" ${d == filterDay ? 'selected' : ''}>${d}</option></c:forEach></select>
        Camareiras: <select name="filterUser" multiple><c:forEach var="u" items="${allRoomMaids}"><t:multi-option value="${u.id}" selected="${filterUser}">${u.name}</t:multi-option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <p>Limpezas dentro da meta: ${amountCleaningInGoal} &middot; fora da meta: ${amountCleaningOutGoal}</p>
    <table>
        <tr><th>Camareira</th><th>Distribuídas limpos</th><th>Distribuídas sujos</th><th>Feitas</th><th>Não classificadas</th><th>Dias</th><th>Dentro da meta</th><th>Fora da meta</th><th>Por tipo de limpeza</th></tr>
        <c:forEach var="u" items="${listJUsers}">
            <tr><td>${u.name}</td><td>${u.totalCleanDistributedAmountForThisUser}</td><td>${u.totalDirtyDistributedAmountForThisUser}</td><td>${u.totalDoneAmountForThisUser}</td>
                <td>${u.totalNotClassifiedAmountForThisUser}</td><td>${u.totalDaysAmount}</td><td>${u.totalInGoalCleaning}</td><td>${u.totalOutGoalCleaning}</td>
                <td><c:forEach var="e" items="${u.totalByCleaningType}">${e.key}: ${e.value} </c:forEach></td></tr>
        </c:forEach>
    </table>
    <h2>Limpezas feitas</h2>
    <table><c:forEach var="u" items="${listJUsersCleaningDone}"><tr><td>${u.name}</td><td>${u.totalDoneAmountForThisUser}</td></tr></c:forEach></table>
    <h2>Média de limpezas por dia</h2>
    <table><c:forEach var="u" items="${listJUsersAverage}"><tr><td>${u.name}</td><td><fmt:formatNumber value="${u.totalAverage}" maxFractionDigits="1"/></td></tr></c:forEach></table>
    <h2>Saldo de tempo</h2>
    <table><c:forEach var="u" items="${listJUsersBalance}"><tr><td>${u.name}</td>
        <td>${u.balance < 0 ? '-' : ''}${JConverterUtils.convertFromMillisToString(u.balance < 0 ? -u.balance : u.balance)}</td></tr></c:forEach></table>
    <h2>Tempo médio de limpeza</h2>
    <table><c:forEach var="u" items="${listJUsersAverageCleaningTime}"><tr><td>${u.name}</td><td>${JConverterUtils.convertFromMillisToString(u.balanceTimeSpent)}</td>
        <td>total ${JConverterUtils.convertFromMillisToString(u.totalTimeSpent)}</td></tr></c:forEach></table>
    <h2>Gráfico de limpezas feitas</h2>
    <c:forEach var="u" items="${listJUsersCleaningDoneForGoogleChart}">
        <div>${u.name}: <span style="display: inline-block; background: #69c; width: ${u.totalDoneAmountForThisUser * 10}px">&nbsp;</span> ${u.totalDoneAmountForThisUser}</div>
    </c:forEach>
</main>
</body>
</html>
