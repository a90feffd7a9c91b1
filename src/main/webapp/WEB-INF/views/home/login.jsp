<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>To Do Hotel - Login</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Entrar</h1>
    <c:if test="${noUser}"><div class="error">Usuário ou senha inválidos.</div></c:if>
    <c:if test="${noAccount}"><div class="error">Conta não encontrada.</div></c:if>
    <form method="post" action="${ctx}/home">
        <p><label>Login <input type="text" name="login" value="${loginStored}" required></label></p>
        <p><label>Senha <input type="password" name="password" required></label></p>
        <p><label><input type="checkbox" name="remember" value="true" ${activeRemember ? 'checked' : ''}> Lembrar login</label></p>
        <p><button type="submit">Entrar</button></p>
    </form>
    <p>Versão ${versionWebApp} - Serial do servidor: ${serverSerial}</p>
</main>
</body>
</html>
