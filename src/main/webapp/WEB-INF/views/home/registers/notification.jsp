<%-- Notificações: os tempos dos alertas de rota de limpeza e de rota de saída. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelweb.util.JConverterUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Notificações</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Notificações</h1>
    <c:if test="${newAlert}"><div class="message">Tempos dos alertas gravados.</div></c:if>
    <c:if test="${noHotelPreferences}"><div class="error">Cadastre a unidade do hotel antes das notificações.</div></c:if>
    <c:if test="${not empty hotelPreferences}">
        <form method="post" action="${ctx}/cadastro/notificacao">
            Alerta de rota de limpeza: <input type="time" name="timeCheckout" value="${JConverterUtils.convertFromMillisToString(hotelPreferences.alertCleaningTime)}" required><br>
            Alerta de rota de saída: <input type="time" name="time" value="${JConverterUtils.convertFromMillisToString(hotelPreferences.alertExitRouteTime)}" required><br>
            <button type="submit">Salvar</button>
        </form>
    </c:if>
</main>
</body>
</html>
