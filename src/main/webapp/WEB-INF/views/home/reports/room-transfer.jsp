<%-- Relatório de transferências de UH: as trocas de quarto do período, filtradas pelos quartos de origem e de destino. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de transferência de UH</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<jsp:useBean id="date" class="java.util.Date"/>
<jsp:useBean id="checkin" class="java.util.Date"/>
<jsp:useBean id="checkout" class="java.util.Date"/>
<main>
    <h1>Relatório de transferência de UH</h1>
    <form method="get" action="${ctx}/relatorio/transferencia-uh">
        <c:set var="datePattern" value="dd/MM/yyyy"/>
        <%@ include file="/WEB-INF/views/include/date_filter.jspf" %>
        <br>Quartos de origem: <input name="filterOldRoom" value="<c:out value='${filterOldRoom}'/>" placeholder="101,102">
        Quartos de destino: <input name="filterNewRoom" value="<c:out value='${filterNewRoom}'/>" placeholder="201,202">
        <button type="submit">Filtrar</button>
    </form>
    <p>Total de transferências: ${amountTotalUH} | <a href="${ctx}/relatorio/transferencia-uh/print">Imprimir</a> | <a href="${ctx}/relatorio/transferencia-uh/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Data</th><th>De</th><th>Para</th><th>Hóspede</th><th>Check-in</th><th>Check-out</th></tr>
        <c:forEach var="transfer" items="${listRoomTransfer}">
            <c:set target="${date}" property="time" value="${transfer.date}"/>
            <c:set target="${checkin}" property="time" value="${transfer.checkinDate}"/>
            <c:set target="${checkout}" property="time" value="${transfer.checkoutDate}"/>
            <tr><td><fmt:formatDate value="${date}" pattern="dd/MM/yyyy HH:mm"/></td><td>${transfer.oldRoom.number}</td><td>${transfer.newRoom.number}</td><td><c:out value="${transfer.guestName}"/></td>
                <td><fmt:formatDate value="${checkin}" pattern="dd/MM/yyyy"/></td><td><fmt:formatDate value="${checkout}" pattern="dd/MM/yyyy"/></td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
