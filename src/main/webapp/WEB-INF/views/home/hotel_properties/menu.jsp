<%-- Abas das propriedades do hotel; a da página aberta fica em negrito. --%>
<%@ page pageEncoding="UTF-8" %>
<p>
    <a href="${ctx}/propriedades-hotel/configuracoes" style="${hotelPropertiesActive ? 'font-weight: bold' : ''}">Configurações</a> |
    <a href="${ctx}/propriedades-hotel/backup" style="${hotelBackupActive ? 'font-weight: bold' : ''}">Backup</a> |
    <a href="${ctx}/propriedades-hotel/logs" style="${logsActive ? 'font-weight: bold' : ''}">Logs</a> |
    <a href="${ctx}/propriedades-hotel/registro-dispositivos" style="${hotelDevicesLogActive ? 'font-weight: bold' : ''}">Registro de dispositivos</a>
</p>
