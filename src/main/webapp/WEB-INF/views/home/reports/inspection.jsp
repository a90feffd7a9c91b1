<%-- Relatório das inspeções registradas no período. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de inspeções</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="datePattern" value="dd/MM/yyyy HH:mm"/>
<main>
    <h1>Relatório de inspeções</h1>
    <form method="get" action="${ctx}/relatorio/inspecao">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de inspeções: ${listInspectionRegister.size()}</p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Inspetor</th><th>Resultado</th><th>Status apontado</th></tr>
        <c:forEach var="register" items="${listInspectionRegister}">
            <tr><td><t:millis-date value="${register.date}" pattern="dd/MM/yyyy HH:mm"/></td><td>${register.room.number}</td><td>${register.inspector.name}</td>
                <td>${register.inspectionAccepted ? 'Aprovada' : 'Reprovada'}</td><td>${register.appointedStatus.name}</td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
