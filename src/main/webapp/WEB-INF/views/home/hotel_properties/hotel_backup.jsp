<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Backup</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Backup</h1>
    <%@ include file="menu.jsp" %>
    <c:if test="${saveSuccess}"><div class="message">Configurações de backup salvas.</div></c:if>
    <c:if test="${createBackupSuccess}"><div class="message">Backup criado.</div></c:if>
    <c:if test="${deleteSuccess}"><div class="message">Backup apagado.</div></c:if>
    <c:if test="${success}"><div class="message">Backup restaurado.</div></c:if>
    <c:if test="${uploadSuccess}"><div class="message">Arquivo de backup enviado: restaure-o na lista.</div></c:if>
    <c:if test="${uploadError}"><div class="error">Não foi possível gravar o arquivo de backup enviado.</div></c:if>
    <form method="post" action="${ctx}/propriedades-hotel/backup">
        <table>
            <tr><td>Backup automático</td><td><select name="BACKUP_AUTOMATIC">
                <option value="true" ${properties.get('BACKUP_AUTOMATIC') == 'true' ? 'selected' : ''}>Sim</option>
                <option value="false" ${properties.get('BACKUP_AUTOMATIC') == 'true' ? '' : 'selected'}>Não</option>
            </select></td></tr>
            <tr><td>Hora do backup</td><td><input type="number" min="0" max="23" name="BACKUP_HOUR" value="${properties.get('BACKUP_HOUR')}"></td></tr>
            <tr><td>Backups guardados</td><td><input type="number" min="1" name="BACKUP_MAX_FILES" value="${properties.get('BACKUP_MAX_FILES')}"></td></tr>
        </table>
        <button type="submit">Salvar</button>
    </form>
    <p><a href="${ctx}/propriedades-hotel/backup/new">Fazer backup agora</a></p>
    <table>
        <tr><th>Arquivo</th><th>Bytes</th><th></th></tr>
        <c:forEach var="f" items="${backupFiles}">
            <tr><td>${f.name}</td><td>${f.length()}</td><td>
                <a href="${ctx}/propriedades-hotel/backup/${f.name}/file">Baixar</a>
                <form method="post" action="${ctx}/propriedades-hotel/backup/${f.name}/restore"><button type="submit">Restaurar</button></form>
                <form method="post" action="${ctx}/propriedades-hotel/backup/${f.name}/delete"><button type="submit">Apagar</button></form>
            </td></tr>
        </c:forEach>
    </table>
    <form method="post" action="${ctx}/propriedades-hotel/backup/upload-restore" enctype="multipart/form-data">
        <input type="file" name="file" required> <button type="submit">Enviar backup</button>
    </form>
</main>
</body>
</html>
