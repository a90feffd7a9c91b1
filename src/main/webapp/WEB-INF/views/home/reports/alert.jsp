<%-- Relatório de alertas do período. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de alertas</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/alerta"/>
<main>
    <h1>Relatório de alertas</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de alertas: ${amountAlert}</p>
    <table>
        <tr><th>Data</th><th>Alerta</th><th>Visto</th></tr>
        <c:forEach var="alert" items="${listJAlert}">
            <tr><td><t:millis-date value="${alert.dateTime}" pattern="dd/MM/yyyy HH:mm"/></td><td><c:out value="${alert.description}"/></td><td>${alert.vizualized ? 'Sim' : 'Não'}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
