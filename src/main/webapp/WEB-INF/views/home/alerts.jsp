<%-- Alertas ainda não vistos. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Alertas</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Alertas não vistos: ${notVisualizedAmount}</h1>
    <c:if test="${alertVisualized}"><div class="message">Alerta marcado como visto.</div></c:if>
    <table>
        <tr><th>Data</th><th>Alerta</th><th></th></tr>
        <c:forEach var="alert" items="${listAlertsNotVisualzed}">
            <tr><td><t:millis-date value="${alert.dateTime}" pattern="dd/MM/yyyy HH:mm"/></td><td><c:out value="${alert.description}"/></td>
                <td><form method="post" action="${ctx}/visualisando-alertas"><input type="hidden" name="idAlert" value="${alert.id}"><button type="submit">Visto</button></form></td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
