<%-- Relatório de achados e perdidos, com a observação de cada objeto. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de achados e perdidos</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de achados e perdidos</h1>
    <c:if test="${observationChanged}"><div class="message">Observação salva.</div></c:if>
    <%@ include file="/WEB-INF/views/include/report_filter.jspf" %>
    <p><a href="${ctx}/relatorio/achados-e-perdidos/print">Imprimir</a> | <a href="${ctx}/relatorio/achados-e-perdidos/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Data</th><th>Quarto</th><th>Camareira</th><th>Objeto</th><th>Observação</th></tr>
        <c:forEach var="lostAndFound" items="${listLostAndFounds}">
            <tr><td><t:millis-date value="${lostAndFound.dateTime}" pattern="dd/MM/yyyy HH:mm"/></td><td>${lostAndFound.room.number}</td>
                <td><c:out value="${lostAndFound.user.name}"/></td><td><c:out value="${lostAndFound.description}"/></td>
                <td><form method="post" action="${ctx}/relatorio/achados-e-perdidos/alterar-observacao">
                    <input type="hidden" name="lostAndFoundId" value="${lostAndFound.id}"><input type="hidden" name="handlerQuery" value="<c:out value='${handlerQuery}'/>">
                    <input name="lostAndFoundObservation" value="<c:out value='${lostAndFound.observation}'/>"> <button type="submit">Salvar</button></form></td></tr>
        </c:forEach>
    </table>
    <p>Total de achados e perdidos: ${listLostAndFounds.size()}</p>
</main>
</body>
</html>
