<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.ELogLevel, com.obroro.todohotelcommons.model.enums.EPms" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% request.setAttribute("logLevels", ELogLevel.values()); request.setAttribute("pmsList", EPms.values()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Configurações do hotel</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Configurações do hotel</h1>
    <%@ include file="menu.jsp" %>
    <c:if test="${errorOnFileOpenning}"><div class="error">Não foi possível ler as configurações.</div></c:if>
    <c:if test="${successOnFileSaving}"><div class="message">Configurações salvas.</div></c:if>
    <c:if test="${existInspectionPending}"><div class="error">Há inspeções hoje: o módulo de inspeção continua ativo.</div></c:if>
    <c:if test="${errorOnRebootingServer}"><div class="error">Não foi possível reiniciar o serviço.</div></c:if>
    <c:set var="hp" value="${hotelProperties}"/>
    <form method="post" action="${ctx}/propriedades-hotel/configuracoes">
        <table>
            <tr><td>Nível de log</td><td><select name="serverLogLevel">
                <c:forEach var="v" items="${logLevels}"><option ${v.name() == hp.serverLogLevel ? 'selected' : ''}>${v}</option></c:forEach>
            </select></td></tr>
            <tr><td>PMS</td><td><select name="serverPms">
                <c:forEach var="v" items="${pmsList}"><option ${v.name() == hp.serverPms ? 'selected' : ''}>${v}</option></c:forEach>
            </select></td></tr>
            <tr><td>Integração GuestCenter</td><td><select name="guestCenterIntegration">
                <option value="true" ${hp.guestCenterIntegration ? 'selected' : ''}>Sim</option><option value="false" ${hp.guestCenterIntegration ? '' : 'selected'}>Não</option>
            </select></td></tr>
            <tr><td>Host do GuestCenter</td><td><input name="guestCenterHost" value="${hp.guestCenterHost}"></td></tr>
            <tr><td>Conexão segura com o GuestCenter</td><td><select name="guestCenterSecure">
                <option value="true" ${hp.guestCenterSecure ? 'selected' : ''}>Sim</option><option value="false" ${hp.guestCenterSecure ? '' : 'selected'}>Não</option>
            </select></td></tr>
            <tr><td>Módulo de inspeção</td><td><select name="inspectionModule">
                <option value="1" ${hp.inspectionModule != 0 ? 'selected' : ''}>Ativo</option><option value="0" ${hp.inspectionModule == 0 ? 'selected' : ''}>Inativo</option>
            </select></td></tr>
        </table>
        <button type="submit">Salvar</button>
    </form>
    <h2>Certificado SSL</h2>
    <c:choose>
        <c:when test="${empty sslCertificate}"><p>Nenhum certificado.</p></c:when>
        <c:otherwise><pre>${sslCertificate}</pre></c:otherwise>
    </c:choose>
    <form method="post" action="${ctx}/propriedades-hotel/configuracoes/reboot-server-to-do">
        <button type="submit">Reiniciar o serviço</button>
    </form>
</main>
</body>
</html>
