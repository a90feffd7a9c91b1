<%-- Resultado da pré-distribuição: a distribuição proposta, que pode ser editada e finalizada. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Distribuição de limpeza</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Distribuição de limpeza: ${typeDistribution.description}</h1>
    <c:if test="${errorWithDistribution}"><div class="error">A distribuição não foi realizada.</div></c:if>
    <c:if test="${distributionRunningWarning}"><div class="error">Já há uma distribuição em andamento.</div></c:if>
    <c:if test="${distributionEditionDone}"><div class="message">Distribuição editada.</div></c:if>
    <c:if test="${distributionEditionErroUser}"><div class="error">Escolha duas camareiras diferentes.</div></c:if>
    <c:if test="${distributionEditionErroRoom}"><div class="error">A camareira não tem essa quantidade de quartos desse tipo no setor.</div></c:if>
    <p>Checkout pesado: ${checkoutHeavy} | Checkout leve: ${checkoutLight} | Sujo pesado: ${dirtyHeavy} | Sujo leve: ${dirtyLight}
        | Arrumação: ${arrangement} | Quartos excluídos: ${excludedRooms}</p>
    <c:set var="editAction" value="/processo-distribuicao/editar-distribuicao-antes-de-finalizada"/>
    <%@ include file="distribution-table.jspf" %>
    <p><a href="${ctx}/processo-distribuicao/distribuicao-realizada">Finalizar distribuição</a>
        | <a href="${ctx}/processo-distribuicao/realizar-distribuicao">Voltar à pré-distribuição</a></p>
</main>
</body>
</html>
