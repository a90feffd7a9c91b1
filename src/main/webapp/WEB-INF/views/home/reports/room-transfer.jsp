<%-- Relatório de transferências de UH: as trocas de quarto do período, filtradas pelos quartos de origem e de destino. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de transferência de UH</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<c:set var="reportUrl" value="/relatorio/transferencia-uh"/>
<main>
    <h1>Relatório de transferência de UH</h1>
    <form method="get" action="${ctx}${reportUrl}">
        <%@ include file="/WEB-INF/views/include/period_filter.jspf" %>
        Quartos de origem: <input name="filterOldRoom" value="<c:out value='${filterOldRoom}'/>" placeholder="101,102">
        Quartos de destino: <input name="filterNewRoom" value="<c:out value='${filterNewRoom}'/>" placeholder="201,202">
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de transferências: ${amountTotalUH}</p>
    <table>
        <tr><th>Data</th><th>De</th><th>Para</th><th>Hóspede</th><th>Check-in</th><th>Check-out</th></tr>
        <c:forEach var="transfer" items="${listRoomTransfer}">
            <tr><td><t:millis-date value="${transfer.date}" pattern="dd/MM/yyyy HH:mm"/></td><td>${transfer.oldRoom.number}</td><td>${transfer.newRoom.number}</td>
                <td><c:out value="${transfer.guestName}"/></td><td><t:millis-date value="${transfer.checkinDate}"/></td><td><t:millis-date value="${transfer.checkoutDate}"/></td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
