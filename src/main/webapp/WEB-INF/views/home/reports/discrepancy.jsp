<%-- Relatório de discrepâncias apontadas pelas camareiras. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de discrepâncias</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de discrepâncias</h1>
    <%@ include file="/WEB-INF/views/include/report_filter.jspf" %>
    <p><a href="${ctx}/relatorio/discrepancia/print">Imprimir</a> | <a href="${ctx}/relatorio/discrepancia/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Discrepância</th></tr>
        <c:forEach var="discrepancy" items="${listDiscrepancy}">
            <tr><td><t:millis-date value="${discrepancy.dateTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${discrepancy.room.number}</td>
                <td><c:out value="${discrepancy.user.name}"/></td><td><c:out value="${discrepancy.description}"/></td></tr>
        </c:forEach>
    </table>
    <p>Total de discrepâncias: ${listDiscrepancy.size()}</p>
</main>
</body>
</html>
