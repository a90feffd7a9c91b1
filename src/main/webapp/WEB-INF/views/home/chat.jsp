<%-- Mensageria: conversas, a conversa aberta, envio de mensagem e comunicado. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Mensageria</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Mensageria<c:if test="${messagingActive}"> - ${totalAmountNotReadMessages} não lida(s)</c:if></h1>
    <h2>Conversas</h2>
    <table>
        <tr><th>Usuário</th><th>Última mensagem</th><th>Data</th><th>Não lidas</th></tr>
        <c:forEach var="conversation" items="${listConversation}">
            <tr>
                <td><a href="${ctx}/mensageria?chatIdActive=${conversation.userOfConversation.id}">${conversation.userOfConversation.name}</a></td>
                <td><c:out value="${conversation.message.message}"/></td>
                <td><t:millis-date value="${conversation.message.date}" pattern="dd/MM/yyyy HH:mm"/></td>
                <td>${conversation.notReadAmount}</td>
            </tr>
        </c:forEach>
    </table>
    <p>Nova conversa:
        <c:forEach var="user" items="${users}"><a href="${ctx}/mensageria?chatIdActive=${user.id}">${user.name}</a> </c:forEach>
    </p>
    <c:if test="${userChatActive.id > 0}">
        <h2>Conversa com ${userChatActive.name}</h2>
        <c:forEach var="message" items="${filteredMessagesByChat}">
            <p><b>${message.userFrom.id == userLogged.id ? 'Eu' : userChatActive.name}</b>
                (<t:millis-date value="${message.date}" pattern="dd/MM/yyyy HH:mm"/>, ${message.status}): <c:out value="${message.message}"/></p>
        </c:forEach>
        <form onsubmit="return sendMessage(this)">
            <textarea name="messageString" required></textarea>
            <button type="submit">Enviar</button> <span id="sendResult"></span>
        </form>
    </c:if>
    <h2>Comunicado</h2>
    <form onsubmit="return sendBroadcast(this)">
        <textarea name="messageString" required></textarea>
        <label><input type="checkbox" name="onlyRoomMaid" value="true"> Somente camareiras</label>
        <button type="submit">Enviar a todos</button> <span id="broadcastResult"></span>
    </form>
</main>
<script>
    function post(path, params) {
        return fetch('${ctx}/mensageria/' + path, {method: 'POST', body: new URLSearchParams(params)}).then(function (r) { return r.json(); });
    }
    function sendMessage(form) {
        post('salvar-mensagem/rt', {messageString: form.messageString.value, userToId: '${userChatActive.id}'})
            .then(function (id) { return post('enviar-mensagem/rt', {messageId: id}); })
            .then(function (status) {
                if (status === 200) { location.reload(); } else { document.getElementById('sendResult').textContent = 'Erro ao enviar (' + status + ').'; }
            });
        return false;
    }
    function sendBroadcast(form) {
        var params = {messageString: form.messageString.value};
        if (form.onlyRoomMaid.checked) { params.onlyRoomMaid = 'true'; }
        post('enviar-comunicado/rt', params).then(function (status) {
            document.getElementById('broadcastResult').textContent = status === 200 ? 'Comunicado enviado.' : 'Erro ao enviar (' + status + ').';
        });
        return false;
    }
    <c:if test="${userChatActive.id > 0}">post('visualizar-mensagem/rt', {userFromId: '${userChatActive.id}'});</c:if>
</script>
</body>
</html>
