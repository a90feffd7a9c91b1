<%-- Tempo das camareiras em um dia: as limpezas de cada uma com os horários, o tempo, as pausas e os intervalos. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelweb.util.JConverterUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Tempo das camareiras</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Tempo das camareiras: ${filterDay} de ${selectedMonthName} de ${selectedYear}</h1>
    <form method="get" action="${ctx}/tempo-das-camareiras">
        Ano: <input name="filterYear" type="number" value="${selectedYear}">
        Mês: <select name="filterMonth"><c:forEach var="m" begin="1" end="12"><option value="${m}" ${m == selectedMonth ? 'selected' : ''}>${JConverterUtils.getMonthName(m)}</option></c:forEach></select>
        Dia: <select name="filterDay"><c:forEach var="d" begin="1" end="${lastDayOfMonth}"><option value="${d}" ${d == filterDay ? 'selected' : ''}>${d}</option></c:forEach></select>
        <button type="submit">Filtrar</button>
    </form>
    <c:forEach var="entry" items="${mapCleaningTicket}">
        <h2>${entry.key.name}</h2>
        <p>Tempo de limpeza: ${JConverterUtils.convertFromMillisToString(entry.key.totalTimeSpent)} &middot; pausas: ${JConverterUtils.convertFromMillisToString(entry.key.totalPause)}
            &middot; intervalos entre limpezas: ${JConverterUtils.convertFromMillisToString(entry.key.totalInterval)}</p>
        <table>
            <tr><th>Quarto</th><th>Início</th><th>Fim</th><th>Tempo</th><th>Status</th></tr>
            <c:forEach var="ticket" items="${entry.value}">
                <tr><td>${ticket.room.number}</td><td><t:millis-date value="${ticket.dateStart}" pattern="HH:mm"/></td><td><t:millis-date value="${ticket.dateFinish}" pattern="HH:mm"/></td>
                    <td>${JConverterUtils.convertFromMillisToString(ticket.time)}</td><td>${ticket.cleaningStatus}</td></tr>
            </c:forEach>
        </table>
    </c:forEach>
    <p>Sem limpezas no dia: <c:forEach var="u" items="${allUsers}"><c:if test="${not mapCleaningTicket.containsKey(u)}">${u.name}; </c:if></c:forEach></p>
</main>
</body>
</html>
