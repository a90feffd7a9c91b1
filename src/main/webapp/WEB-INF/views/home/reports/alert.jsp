<%-- Relatório de alertas do período. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de alertas</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<jsp:useBean id="date" class="java.util.Date"/>
<main>
    <h1>Relatório de alertas</h1>
    <form method="get" action="${ctx}/relatorio/alerta">
        <c:set var="datePattern" value="dd/MM/yyyy"/>
        <%@ include file="/WEB-INF/views/include/date_filter.jspf" %>
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de alertas: ${amountAlert} | <a href="${ctx}/relatorio/alerta/print">Imprimir</a> | <a href="${ctx}/relatorio/alerta/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Data</th><th>Alerta</th><th>Visto</th></tr>
        <c:forEach var="alert" items="${listJAlert}">
            <c:set target="${date}" property="time" value="${alert.dateTime}"/>
            <tr><td><fmt:formatDate value="${date}" pattern="dd/MM/yyyy HH:mm"/></td><td><c:out value="${alert.description}"/></td><td>${alert.vizualized ? 'Sim' : 'Não'}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
