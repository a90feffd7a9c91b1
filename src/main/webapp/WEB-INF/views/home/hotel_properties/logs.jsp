<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Logs</title>
<%-- Uma aba por pasta: a do endereço (#apiLogs, #jettyLogs, #webLogs) aparece; sem nenhuma, a web. --%>
<style>.tab { display: none; } .tab:target, #webLogs { display: block; } .tab:target ~ #webLogs { display: none; }</style>
</head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Logs</h1>
    <%@ include file="menu.jsp" %>
    <c:if test="${deleteSuccess}"><div class="message">Arquivo de log apagado.</div></c:if>
    <p><a href="#webLogs">Web</a> | <a href="#apiLogs">API</a> | <a href="#jettyLogs">Servidor</a></p>
    <c:forEach var="tab" items="apiLogs,jettyLogs,webLogs">
        <section class="tab" id="${tab}">
            <table>
                <tr><th>Arquivo</th><th>Bytes</th><th></th></tr>
                <c:forEach var="f" items="${requestScope[tab]}">
                    <tr><td>${f.name}</td><td>${f.length()}</td><td>
                        <a href="${ctx}/propriedades-hotel/logs/${tab}/${f.name}/file">Baixar</a>
                        <form method="post" action="${ctx}/propriedades-hotel/logs/${tab}/${f.name}/delete"><button type="submit">Apagar</button></form>
                    </td></tr>
                </c:forEach>
            </table>
        </section>
    </c:forEach>
</main>
</body>
</html>
