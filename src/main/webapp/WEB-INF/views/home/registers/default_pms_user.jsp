<%-- Usuário padrão do PMS: o código gravado nas preferências do hotel. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Usuário padrão do PMS</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Usuário padrão do PMS</h1>
    <c:if test="${pmsUserCodeUpdated}"><div class="message">Código do usuário padrão atualizado.</div></c:if>
    <p>Código atual: ${hotelPreferences.defaultPmsUser}</p>
    <form method="post" action="${ctx}/usuario-padrao">
        Código: <input name="code" value="${hotelPreferences.defaultPmsUser}" required> <button type="submit">Salvar</button>
    </form>
</main>
</body>
</html>
