<%-- Relatório de rouparia: itens trocados nos tickets de limpeza com o ajuste de cada um, e os totais por
     tópico com o apontado, o ajustado e o valor; num só dia, o ajuste do total de cada item. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<fmt:setLocale value="pt-BR" scope="session"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Relatório de rouparia</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Relatório de rouparia</h1>
    <c:if test="${tableMenuOption2}"><div class="message">Quantidade ajustada.</div></c:if>
    <c:if test="${totalAjustmentDone}"><div class="message">Apontamento ajustado salvo.</div></c:if>
    <c:set var="itemFilters" value="${true}"/><c:set var="reportItems" value="${listClothesChecklist}"/>
    <c:set var="statusParam" value="filterRoomCleaningStatus"/><c:set var="statusList" value="${listJRoomCleaningStatus}"/>
    <c:set var="statusFilter" value="${filterRoomCleaningStatus}"/><c:set var="statusNotInformed" value="${filterRoomCleaningStatusNotInformedOption}"/>
    <%@ include file="/WEB-INF/views/include/report_filter.jspf" %>
    <c:set var="queryString">?<c:out value="${requestScope['javax.servlet.forward.query_string']}"/></c:set>
    <p><a href="${ctx}/relatorio/rouparia/print">Imprimir</a> | <a href="${ctx}/relatorio/rouparia/print-total">Imprimir totais</a></p>
    <table>
        <tr><th>Fim da limpeza</th><th>Quarto</th><th>Camareira</th><th>Status</th><th>Item</th><th>Apontado</th><th>Ajuste</th></tr>
        <c:forEach var="ticket" items="${listClothesChecklistTickets}">
            <tr><td><t:millis-date value="${ticket.cleaningTicket.dateFinish}" pattern="dd/MM/yyyy HH:mm"/></td><td>${ticket.cleaningTicket.room.number}</td>
                <td><c:out value="${ticket.cleaningTicket.user.name}"/></td><td>${ticket.cleaningTicket.appointedStatus.name}</td>
                <td><c:out value="${ticket.description}"/></td><td>${ticket.replacementQuantity}</td>
                <td><form method="post" action="${ctx}/relatorio/rouparia/edit">
                    <input type="hidden" name="idClothesTicket" value="${ticket.id}"><input type="hidden" name="idCleaningTicket" value="${ticket.cleaningTicket.id}">
                    <input type="hidden" name="queryString" value="${queryString}">
                    <input type="number" name="adjustmentAmount" min="0" required style="width: 4em" value="${ticket.adjustmentAmount}">
                    <button type="submit">Ajustar</button>
                    <c:if test="${not empty ticket.adjustmentResponsibleName}">ajustado por <c:out value="${ticket.adjustmentResponsibleName}"/></c:if></form></td></tr>
        </c:forEach>
    </table>
    <h2>Totais</h2>
    <c:choose>
        <c:when test="${optDate == '0'}"><c:set var="day" value="${currentDateJSP}"/></c:when>
        <c:when test="${optDate == '1'}"><c:set var="day" value="${currentDateJSPFinal}"/></c:when>
        <c:otherwise><c:set var="day" value="${filterDateS}"/></c:otherwise>
    </c:choose>
    <table>
        <tr><th>Item</th><th>Preço</th><th>Apontado</th><th>Ajustado</th><th>Valor</th><c:if test="${onlyOneDayFiltered}"><th>Ajustar total do dia</th></c:if></tr>
        <c:forEach var="topic" items="Banheiro,Quarto,Extra">
            <tr><th colspan="6">${topic}</th></tr>
            <c:forEach var="item" items="${topic == 'Banheiro' ? listClothesChecklistBathroom : topic == 'Quarto' ? listClothesChecklistRoom : listClothesChecklistExtra}">
                <tr><td><c:out value="${item.description}"/></td><td><fmt:formatNumber value="${item.price}" type="currency"/></td>
                    <td>${item.tempRoomMaidAppointment}</td><td>${item.tempAppointementAjusted}</td>
                    <td><fmt:formatNumber value="${item.price * (empty item.tempAppointementAjusted ? 0 : item.tempAppointementAjusted)}" type="currency"/></td>
                    <c:if test="${onlyOneDayFiltered}"><td><form method="post" action="${ctx}/relatorio/rouparia/apontamento-ajustado">
                        <input type="hidden" name="idClothesChecklist" value="${item.id}"><input type="hidden" name="clothesTotalAjustmentId" value="${item.tempClothesTotalAjustmentId}">
                        <input type="hidden" name="totalAjustmentRoomMaidApointment" value="${empty item.tempRoomMaidAppointment ? 0 : item.tempRoomMaidAppointment}">
                        <input type="hidden" name="totalAjustmentDate_String" value="<fmt:formatDate value='${day.toDate()}' pattern='dd/MM/yyyy'/>">
                        <input type="hidden" name="queryString" value="${queryString}">
                        <input type="number" name="totalAjustmentQuantity" min="0" required style="width: 4em" value="${item.tempAppointementAjusted}">
                        <button type="submit">Salvar</button></form></td></c:if></tr>
            </c:forEach>
        </c:forEach>
        <tr><th>Total de banheiro</th><th></th><th>${totalAmountOfTopicBathroom_RoomMaidAppointement}</th><th>${totalAmountOfTopicBathroom_AppointementAjusted}</th><th>${totalAmountOfTopicBathroom_Price}</th></tr>
        <tr><th>Total de quarto</th><th></th><th>${totalAmountOfTopicRoom_RoomMaidAppointement}</th><th>${totalAmountOfTopicRoom_AppointementAjusted}</th><th>${totalAmountOfTopicRoom_Price}</th></tr>
        <tr><th>Total de extra</th><th></th><th>${totalAmountOfTopicExtra_RoomMaidAppointement}</th><th>${totalAmountOfTopicExtra_AppointementAjusted}</th><th>${totalAmountOfTopicExtra_Price}</th></tr>
        <tr><th>Total geral</th><th></th><th>${totalAmount_RoomMaidAppointement}</th><th>${totalAmount_AppointementAjusted}</th><th>${totalAmount_Price}</th></tr>
    </table>
</main>
</body>
</html>
