<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Registro de dispositivos</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Registro de dispositivos</h1>
    <%@ include file="menu.jsp" %>
    <pre id="device"></pre>
    <table>
        <tr><th>Data</th><th>IMEI</th><th>IP</th><th>URL</th></tr>
        <c:forEach var="log" items="${listApiAccessLog}">
            <tr><td><t:millis-date value="${log.dateTime}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
                <td><button type="button" onclick="showDevice('${log.imei}')">${log.imei}</button></td><td>${log.ip}</td><td>${log.url}</td></tr>
        </c:forEach>
    </table>
</main>
<script>
    function showDevice(imei) {
        fetch('${ctx}/propriedades-hotel/registro-dispositivos/informacao-dispositivo/rt', {method: 'POST', body: new URLSearchParams({deviceImei: imei})})
            .then(function (r) { return r.json(); })
            .then(function (d) { document.getElementById('device').textContent = d ? 'IMEI ' + d.imei + ': ' + d.manufacturer + ' ' + d.model + ', sistema ' + d.osVersion + ', aplicativo ' + d.appVersion : 'Aparelho ' + imei + ' não registrado.'; });
    }
</script>
</body>
</html>
