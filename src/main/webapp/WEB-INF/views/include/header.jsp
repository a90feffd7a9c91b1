<%-- Cabeçalho comum: menu conforme as permissões do usuário, contadores e situação da licença. --%>
<%@ page pageEncoding="UTF-8" import="com.obroro.todohotelcommons.model.enums.EPermission" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% request.setAttribute("menuPermissions", EPermission.values()); %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<style>
    body { font-family: sans-serif; margin: 0; }
    header { background: #234; color: #fff; padding: 8px 16px; }
    header a { color: #fff; margin-right: 10px; }
    nav { padding: 8px 16px; background: #eef; font-size: 90%; }
    nav a { margin-right: 8px; }
    main { padding: 16px; }
    .message { padding: 6px; color: #000; margin: 6px 0; background: #ffd; border: 1px solid #cc9; }
    .error { padding: 6px; color: #000; margin: 6px 0; background: #fdd; border: 1px solid #c99; }
    table { border-collapse: collapse; }
    td, th { border: 1px solid #ccc; padding: 3px 6px; }
</style>
<header>
    <strong>To Do Hotel</strong> ${versionWebApp}
    <c:if test="${not empty userLogged}">
        | ${userLogged.name} (${userLogged.hotelUnit.name})
        | <a href="${ctx}/alertas">Alertas: <span id="amountNewAlert">${amountNewAlert}</span></a>
        <a href="${ctx}/dashboard/quartos-pedentes?option=1">Aguardando liberação: ${amountTopWaitingRelease}</a>
        <c:if test="${inspectionModuleValue != 0}"><a href="${ctx}/inspecao">Inspeções pendentes: ${amountInpectionPending}</a></c:if>
        <a href="${ctx}/mensageria">Mensagens não lidas: ${amountMessageNotRead}</a>
        <a href="${ctx}/logout">Sair</a>
    </c:if>
    <c:if test="${not isLicenseOk}"><div class="error">Licença inválida (${licenseErrorCode}): ${licenseErrorDescription}</div></c:if>
    <c:if test="${licenseAboutToExpire}"><div class="message">A licença expira em ${licenseExpirationDate}.</div></c:if>
</header>
<c:if test="${not empty userLogged}">
    <nav>
        <c:forEach var="permission" items="${menuPermissions}">
            <c:if test="${userLogged.permissionMap['all'] or userLogged.permissionMap[permission.url]}">
                <a href="${ctx}/${permission.url}">${permission.description}</a>
            </c:if>
        </c:forEach>
    </nav>
</c:if>
<c:if test="${param.permissionError}"><div class="error">Você não tem permissão para acessar essa página.</div></c:if>
<c:if test="${not empty listAlert}">
    <div class="message">
        <c:forEach var="alert" items="${listAlert}">
            <div id="alert-${alert.id}">${alert.description}
                <button type="button" onclick="fetch('${ctx}/visualisar-alertas/rt?idAlert=${alert.id}', {method: 'POST'}).then(function () { document.getElementById('alert-${alert.id}').remove(); var n = document.getElementById('amountNewAlert'); n.textContent = Math.max(0, n.textContent - 1); })">Visto</button>
            </div>
        </c:forEach>
    </div>
</c:if>
